/*
 * Chooses a directory for cached image files and maps each URL to a file in it. The directory is a
 * named folder on external storage when that storage is mounted, otherwise the app's internal
 * cache directory. It is created at construction if it does not exist.
 */
package app.mraid.imagecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DiskCache {

	
	private File cacheDir;

    public DiskCache(Context context){
        // use external cache if available
    	
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), "RFMImagesCache");
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
        	cacheDir.mkdirs();
        }
    }

    public File fileFor(String url){
        // The file name is the URL's decimal hash code, which may be negative. Two URLs with equal
        // hash codes therefore share one file, and a null url throws.
        String f = String.valueOf(url.hashCode());
        File imgFile = new File(cacheDir, f);
        return imgFile;
    }

    public void clear(){
        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;

        for (File f : files)
            f.delete();
    }

}
