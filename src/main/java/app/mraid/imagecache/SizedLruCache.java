/*
 * A LinkedHashMap kept in access order that evicts the least recently used entry once it holds
 * more than a fixed count. It also keeps a running byte total of its Bitmap values, updated on put
 * and on eviction.
 */
package app.mraid.imagecache;

import android.graphics.Bitmap;

import app.mraid.bridge.RfmLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class SizedLruCache<K, V> extends LinkedHashMap<K, V> {

	private long currentSize = 0;
	private final int maxEntries;
	
	public SizedLruCache(int size) {
		// The true argument orders entries by access, so get moves an entry to the end and the
		// eldest entry is the least recently used.
		super(size+1, 1.1f, true);
		this.maxEntries = size;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Called after each insert. With maxEntries 10, adding an 11th distinct key removes the
		// least recently used entry.
		if (size() > maxEntries) {
			currentSize -= sizeOf(eldest.getValue());
			return true;
		}
		return false;
	}

	long sizeOf(V object) {
		if (object == null)
			return 0;
		// Assumes every value is a Bitmap. Its size is row bytes times height, so 100 rows of 400
		// bytes give 40000.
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
