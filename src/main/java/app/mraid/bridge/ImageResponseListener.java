package app.mraid.bridge;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Listener which is invoked once an image response is received.
 */
public interface ImageResponseListener {
    void sendResponse(String url, Bitmap response, String error);
    Context getContext();
}
