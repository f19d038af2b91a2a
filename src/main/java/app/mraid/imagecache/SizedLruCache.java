package app.mraid.imagecache;

import android.graphics.Bitmap;

import app.mraid.bridge.RfmLog;

import java.util.LinkedHashMap;

public class SizedLruCache<K, V> extends LinkedHashMap<K, V> {

	private long currentSize = 0;
	
	public SizedLruCache(int size) {
		super(size+1, 1.1f, true);
	}

	long sizeOf(V object) {
		if (object == null)
			return 0;
		Bitmap bitmap = (Bitmap) object;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	@Override
	public V put(K key, V value) {
		try {
	        if (this.containsKey(key)) {
	        	currentSize -= sizeOf(value);
	        }
	        currentSize += sizeOf(value);
	    } catch (Throwable e) {
	    	e.printStackTrace();
	    	RfmLog.isWarnEnabled();
		}
	    
        return super.put(key, value);
	}
	
}
