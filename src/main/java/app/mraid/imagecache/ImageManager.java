/*
 * Loads bitmaps from URLs through a memory cache, a disk cache and HTTP, and delivers each one to
 * an ImageResponseListener. requestImage records which URL each listener now wants and answers at
 * once from the memory cache when it can. Otherwise it queues a FetchTask on a single worker
 * thread, so downloads run one at a time in submission order. FetchTask reads the disk file or
 * downloads it, decodes a scaled-down bitmap, stores it in memory and posts a DeliverBitmapTask to
 * the listener's Activity UI thread. At several points a request is dropped when its listener has
 * since asked for another URL.
 */
package app.mraid.imagecache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.mraid.bridge.ImageResponseListener;
import app.mraid.bridge.RfmLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {
	
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built object.
	 */
	private static volatile ImageManager instance;
	
	ExecutorService executor;
	/**
	 * Maps each listener to the URL it last asked for. A later request from the same listener
	 * replaces the entry, which makes that listener's older queued requests stale. Weak keys let a
	 * listener be garbage-collected, and the synchronized wrapper lets the worker thread and
	 * caller threads share the map.
	 */
	private Map<ImageResponseListener, String> targetUrls = Collections.synchronizedMap(new WeakHashMap<ImageResponseListener, String>());
	
	/**
	 * Holds at most 10 bitmaps and evicts the least recently used one.
	 */
	SizedLruCache<String, Bitmap> memoryCache = new SizedLruCache<String, Bitmap>(10);
	DiskCache diskCache;
	

	private class ImageRequest {
		public String url;
		public ImageResponseListener callback;
		public boolean useCache;
		/**
		 * Set by loadBitmap when a download fails with a permission-denied cause. run turns it
		 * into the error text passed to the listener.
		 */
		public boolean storageDenied;
		
		public ImageRequest(String url, ImageResponseListener cb, boolean cache) {
			this.url = url;
			this.callback = cb;
			this.useCache = cache;
		}
	}

	
	class DeliverBitmapTask implements Runnable {
		Bitmap bitmap;
		ImageRequest request;
        String error;

        public DeliverBitmapTask(Bitmap bitmap, ImageRequest request, String error) {
            this.request = request;
            this.bitmap = bitmap;
            this.error = error;
        }

        public void run() {
        	// Checked again on the UI thread, because the listener may have asked for another URL
        	// while this task waited.
        	if (isRequestCurrent(request))
    			return;
    		
    		if (request != null)
        		request.callback.sendResponse(request.url, bitmap, error);
        }
    }
	
	class FetchTask implements Runnable {

		ImageRequest request;
		
		FetchTask(ImageRequest u) {
			this.request = u;
		}
		
		 /**
		  * Decodes in two passes: the first reads only the bounds, the second decodes the pixels
		  * with a power-of-two sample size.
		  */
		 private Bitmap decodeSampled(File f) {
			 try {
		        //Decode image size
		        BitmapFactory.Options o = new BitmapFactory.Options();
		        o.inJustDecodeBounds = true;
		        FileInputStream fis = new FileInputStream(f);
		        BitmapFactory.decodeStream(fis, null, o);
		        fis.close();

		        
		        // Halves both dimensions while both halves stay at least 70. A 300x200 image
		        // becomes 150x100; the next step, 75x50, stops the loop because 50 < 70. So scale
		        // is 2 and the decoded bitmap is about 150x100. An image under 140 pixels on
		        // either side keeps scale 1.
		        int REQUIRED_DIMENSION = 70;
		        int scale = 1;
		        int IMAGE_WIDTH = o.outWidth;
		        int IMAGE_HEIGHT = o.outHeight;

		        //Find the correct scale value. It should be the power of 2.
		           
		        while(true){
		            if (IMAGE_WIDTH / 2 < REQUIRED_DIMENSION || IMAGE_HEIGHT / 2 < REQUIRED_DIMENSION)
		                break;
		            IMAGE_WIDTH/=2;
		            IMAGE_HEIGHT/=2;
		            scale*=2;
		        }
		     
		        //Decode with inSampleSize
		        BitmapFactory.Options o2 = new BitmapFactory.Options();
		        o2.inSampleSize = scale;
		        fis = new FileInputStream(f);

				Bitmap bitmap = BitmapFactory.decodeStream(fis, null, o2);
                fis.close();
                return bitmap;
			} catch (FileNotFoundException e) {
				if (RfmLog.isErrorEnabled()) {
                    Map<String, String> details = new WeakHashMap<String, String>();
                    details.put("type", "fetchimage");
                    details.put("desc", "Failed to decode downloaded image, file not found");
                    details.put("error", e.toString());
                    RfmLog.logEvent("RFMImageManager", "error", details, 1);
                }

				if (RfmLog.isDebugEnabled())
                    e.printStackTrace();
			} catch (IOException e) {
				if (RfmLog.isErrorEnabled()) {
                    Map<String, String> details = new WeakHashMap<String, String>();
                    details.put("type", "fetchimage");
                    details.put("desc", "Failed to decode downloaded image");
                    details.put("error", e.toString());
                    RfmLog.logEvent("RFMImageManager", "error", details, 1);
                }

				if (RfmLog.isDebugEnabled())
                    e.printStackTrace();
			}
			
			// Returns null on any read failure, and the caller treats null as a failed load.
			return null;
	    }
		 
		 private Bitmap loadBitmap() {
	        InputStream inputStream = null;
	        // The same file is both the cache entry and the download target, so a fresh download
	        // overwrites any older copy.
	        File file = diskCache.fileFor(this.request.url);
            
	        // With useCache false the disk copy is not read, but the download is still written to
	        // it.
	        if (request.useCache) {
		        // Check the disk cache
		        Bitmap bitmap = null;
		        if (file != null && file.exists())
		        	bitmap = decodeSampled(file);
		        if (bitmap != null) {
		        	return bitmap;
		        }
	        }
	        
	        /// Not in cache, retrieve image
	        Bitmap bitmap = null;
	        try {
	        	if (RfmLog.isInfoEnabled())
                    RfmLog.logInfo("RFMImageManager", "fetchimage", "Fetch image from " + this.request.url);

		        URL url = new URL(this.request.url);
		        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		        // Connect and read timeouts are 30 seconds each.
		        connection.setConnectTimeout(30000);
		        connection.setReadTimeout(30000);
		        connection.setInstanceFollowRedirects(true);
		        connection.setRequestMethod("GET");
		        inputStream = connection.getInputStream();
		        // The download is written to disk first and decoded from there, because the
		        // sampled decode reads the file twice.
		        OutputStream os = new FileOutputStream(file);
		        StreamUtils.copy(inputStream, os);
                os.close();
                bitmap = decodeSampled(file);
	        } catch (Exception e) {
	        	// Removes a partial or bad file so that a later cached read does not pick it up.
	        	if (file != null) file.delete();
	        	if (RfmLog.isDebugEnabled())
                    e.printStackTrace();

	        	// StreamUtils.copy wraps failures in a RuntimeException, so the underlying reason
	        	// is looked for in the cause.
	        	if (e.getCause() != null) {
                    String s = e.getCause().toString();
	        		if (s != null && s.contains("Permission denied")) {
	        			this.request.storageDenied = true;
	        		}
	        	}

                if (RfmLog.isErrorEnabled()) {
                    Map<String, String> details = new WeakHashMap<String, String>();
                    details.put("type", "fetchimage");
                    details.put("desc", "Failed to download the image, please check if device is offline or if host is unavailable");
                    details.put("error", e.toString());
                    RfmLog.logEvent("RFMImageManager", "error", details, 1);
                }
			} finally {
	        	if (inputStream != null) {
	                try {
						inputStream.close();
					} catch (IOException e) {
						if (RfmLog.isDebugEnabled())
                            e.printStackTrace();
					}
	            }
	        }

	        return bitmap;
		 }
		 
	    
	    public void run() {
	    	// Stale requests are dropped before any disk or network work starts.
	    	if (isRequestCurrent(request))
	        	return;

	    	Bitmap bitmap = loadBitmap();
	        	     
	        if (bitmap != null) {
	        	if (this.request.useCache) {
		        	// The bitmap is cached even if the request turns out to be stale, so a later
		        	// request for the same URL is served from memory.
		        	memoryCache.put(this.request.url, bitmap);
		            if (isRequestCurrent(request)) 
		        		return;
	        	}
	        } else {
                if (RfmLog.isInfoEnabled()) {
                    if (request.storageDenied)
                        RfmLog.logInfo("RFMImageManager", "fetchimage", "missing storage permissions! Check AndroidManifest or app settings for storage permission!");
                    else
                        RfmLog.logInfo("RFMImageManager", "fetchimage", "Failed to download bitmap");
                }
            }
	        
	        
	        String error = request.storageDenied ? "MISSING STORAGE PERMISSION" : null;
	        DeliverBitmapTask task = new DeliverBitmapTask(bitmap, request, error);

	        boolean executed = false;
	        try {
				if (request.callback != null) {
					((Activity) request.callback.getContext()).runOnUiThread(task);
					executed = true;
				}
			} catch (Exception e) {
                if (RfmLog.isDebugEnabled())
                    e.printStackTrace();
			}
			
			try {
				if (!executed && request.callback != null) {
					// This fallback delivery runs on the worker thread and passes no error text.
					request.callback.sendResponse(request.url, bitmap, null);
				}
			} catch (Exception e) {
                if (RfmLog.isDebugEnabled())
                    e.printStackTrace();
			}
	    }
	}
	
	
	private ImageManager(Context context) {
		diskCache = new DiskCache(context);
		// One thread, so fetches never run in parallel.
		executor = Executors.newFixedThreadPool(1);
	}
	
	
	/**
	 * Returns this singleton object of the Manager.
     * @param context context.
	 */
	public static ImageManager getInstance(Context context) {
		// The first context passed in builds the instance. Later contexts are ignored until
		// shutdown clears it.
		if (instance == null) {
            synchronized (ImageManager.class) {
            	if (instance == null)
            		instance = new ImageManager(context);
            }
        }
		
		return instance;
	}


    private void queueRequest(String url, ImageResponseListener callback, boolean cache) {
        ImageRequest rq = new ImageRequest(url, callback, cache);
    	// The executor is null after shutdown, so a new single-thread pool is created on the next
    	// request.
    	if (executor == null)
    		executor = Executors.newFixedThreadPool(1);
    	executor.submit(new FetchTask(rq));
    }
    
    
    /**
     * Releases instance and its corresponding resources.
     */
    public static void release() {
    	if (instance != null) {
            instance.shutdown();
        }	
    }


    /**
     * Requests the image for a given url Remote URL.
     * 
     * @param url url for the image to fetch
     * @param cb callback for an image response
     * @param useCache should the response be retrieved from cache storage
     */
    public void requestImage(String url, ImageResponseListener cb, boolean useCache) {
    	// Recorded before the cache check, so any older request from this listener becomes stale
    	// right away.
    	targetUrls.put(cb, url);

        Bitmap bitmap = null;

    	if (useCache) {
			bitmap = memoryCache.get(url);

            if (bitmap != null) {
            	if (RfmLog.isDebugEnabled())
                    RfmLog.logDebug("RFMImageManager", "fetchimage", "display Image from cache");

            	// A memory-cache hit calls back synchronously on the caller's thread.
            	if (cb != null)
                    cb.sendResponse(url, bitmap, null);
            }
		}

		if (bitmap == null) {
            if (RfmLog.isDebugEnabled())
                RfmLog.logDebug("RFMImageManager", "fetchimage", "Queue Image Request");

            queueRequest(url, cb, useCache);
        }
    }

    /*
     * Returns true when the callback no longer waits for this request's url.
     */
    boolean isRequestCurrent(ImageRequest request) {
		String cbUrl = targetUrls.get(request.callback);
		
		// True (stale) when the listener has no entry, for example because it was collected, or
		// when it now wants a different URL.
		return cbUrl == null || !cbUrl.equals(request.url);
	}
    
    /**
     * Shuts down the executor and clears the caches.
     */
    public void shutdown(){
    	if (executor != null && !executor.isShutdown()) {
			// ExecutorService.shutdown lets tasks already submitted finish and only refuses new
			// ones.
			executor.shutdown();
			executor = null;
    	}

		memoryCache.clear();
		// Deletes the files in the cache directory, so the next request for any URL downloads
		// again.
		diskCache.clear();
		
        if (instance != null) {
            instance = null;
        }
    }

}
