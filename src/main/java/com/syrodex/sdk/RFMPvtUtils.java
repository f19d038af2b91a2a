/*
 * Static helpers shared by the SDK: screen metrics, URL classification and repeated URL decoding,
 * a network check, the device ID, loading density-specific bitmaps packed in the jar, lazily
 * created shared HTTP cookie store and context, class-availability checks and a global
 * hardware-acceleration flag. getBitmap works with loadBitmapFromJar: it builds the resource file
 * name from the screen density, then finds the jar on disk through the class loader URL and
 * decodes the entry from it. The two singletons are created on first request under the class lock.
 */
package com.syrodex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.mraid.bridge.RfmLog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.JarFile;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressLint("SimpleDateFormat")
public class RFMPvtUtils {
   
    
    /**
     * Process-wide flag, false until setHwAccelerationAllowed is called.
     */
    private static boolean hwAccelerationAllowed;
    
    private static HttpContext httpContext;
    /** The cookie store. */
    private static CookieStore cookieStore;
    
    /**
     * Utility method to fetch device's display metrics.
     * @param context : context which is used to fetch device metrics.
     * @return : {@link DisplayMetrics}
     */
    protected static DisplayMetrics getDisplayMetrics(Context context) {
        // Reads the metrics of the default display.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        return metrics;
    }
    
    protected static boolean isIntentUrl(String url) {
        // Pure string tests: mail, map query, market links and Google Maps or Play Store addresses
        // count as intent URLs; a null url throws.
        return url.startsWith("mailto:") || url.startsWith("geo:0,0?q=")
                || url.startsWith("market://")
                || url.contains("maps.google.com/maps")
                || url.contains("play.google.com/store");
    }
    
    protected static boolean isVideoUrl(String url) {
        // Matches on the URL's ending and is case-sensitive, so "clip.MP4" or "clip.mp4?x=1" is
        // not treated as a video.
        return url.endsWith(".mp4") || url.endsWith(".webm")
                || url.endsWith(".mpeg") || url.endsWith(".3gp")
                || url.endsWith(".wmv") || url.endsWith(".avi")
                || url.endsWith(".mov");
    }
    
    /**
     * Utility method to find the network connection status
     * @param context : context is used to find network connection
     * @return True in case of a valid connection or False in case of no connection avaialable
     */
    public static boolean checkNetworkStatus(Context context) {
        NetworkInfo network_info;
        boolean ret = true;
        // -1 is PackageManager.PERMISSION_DENIED; without the permission the status can't be read
        // and the method reports a connection.
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == -1) {
            if (RfmLog.isInfoEnabled()) {
                RfmLog.logInfo("RFMPvtUtils", "network", "No permission to check satus");
            }
        } else {
            try {
                ConnectivityManager network_mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                network_info = network_mgr.getActiveNetworkInfo();
                ret = (network_info != null) && network_info.isConnected();
                if (ret) {
                    if (RfmLog.isDebugEnabled()) {
                        RfmLog.logDebug("RFMPvtUtils", "network", "Network available");
                    }
                }
            } catch (Exception e) {
                // A failing lookup also defaults to true, so false is returned only when the check
                // ran and found no connected active network.
                ret = true;
            }
        }
        return ret;
    }
    
    /**
     * Utility method to fetch decoded url
     * <p>
     * To avoid decoding url recursively we added static number
     * @param url : encoded url
     * @return decoded url
     */
    public static String decodeUrl(String url) {
        try {
            // Any exception leaving the repeated decoder makes the method fall back to the input
            // unchanged.
            return decodeUrlRepeatedly(url);
        } catch (Exception e) {
            if (RfmLog.isDebugEnabled()) {
                RfmLog.logDebug("RFMPvtUtils", "decodeurl", "Error while trying to decode Url " + url + " error: "+ e.getMessage());
            }
            return url;
        }
    }

    protected static String decodeUrlRepeatedly(String url) {
        String decodedUrl = url;
        // Decodes at most five times and stops early once a pass changes nothing. Example:
        // "a%2520b" becomes "a%20b", then "a b", and the third pass matches, so "a b" is returned.
        for (int i = 0; i < 5; i++) {
            try {
                decodedUrl = URLDecoder.decode(url, "UTF-8");
                if (decodedUrl.equals(url)) {
                    break;
                } else {
                    url = decodedUrl;
                }
            } catch (Exception e) {
                if (RfmLog.isErrorEnabled()) {
                    e.printStackTrace();
                }
                // When decoding throws, for instance on a malformed escape, every '%' is removed
                // and the next pass retries. The returned value is still the last successful
                // decode.
                if (url.contains("%")) {
                    url = url.replaceAll("%", "");
                }
            }
        }
        return decodedUrl;
    }
    
    public static String fetchDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    public static Bitmap getBitmap(Context context, String fileName, boolean hiResolution) {
        DisplayMetrics metrics = getDisplayMetrics(context);

        if (!hiResolution) {
            fileName = fileName + ".png";
        } else {
            // pick the resource variant matching the screen density
            if (metrics.density > 2) {
                // Example: "bitmaps/close_indicator" on a density-3.0 screen becomes
                // "bitmaps/close_indicator3x.png"; at exactly 2.0 it gets "2x.png", and below that
                // the plain ".png".
                fileName = fileName + "3x.png";
            } else if (metrics.density == 2) {
                fileName = fileName + "2x.png";
            } else {
                fileName = fileName + ".png";
            }
        }
        // The name is resolved through the class loader to find which jar holds it; if the
        // resource is missing, the URL is null and the loader below returns null.
        URL fileUrl = context.getClassLoader().getResource(fileName);

        return loadBitmapFromJar(fileName, fileUrl, "ImageUtils");
    }
    
    /**
     * Utility method for loading a bitmap from the jar file that contains it
     * @return the decoded bitmap, or null on failure
     */
    public static Bitmap loadBitmapFromJar(String fileName, URL fileUrl,
            String TAG) {
        Bitmap b = null;
        JarFile jFile;
        String path;
        String fName;
        InputStream is = null;
        try {
            // A jar resource URL looks like "file:/dir/sdk.jar!/bitmaps/x.png". The "file:" prefix
            // is removed and the part before "!" gives the jar path on disk.
            fName = fileUrl.getFile();
            if (fName.startsWith("file:")) {
                fName = fName.substring(5);
            }
            int pling = fName.indexOf("!");
            if (pling > 0) {
                path = fName.substring(0, pling);
            } else {
                path = fName;
            }
            jFile = new JarFile(path);
            is = jFile.getInputStream(jFile.getJarEntry(fileName));
            b = BitmapFactory.decodeStream(is);
            jFile.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, such as a null URL, a missing jar or a missing entry, is printed and
            // reported as null.
            return null;
        } finally {
            // The stream is closed on every path; only a failure to close it is logged, under the
            // caller-supplied tag.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    if(RfmLog.isErrorEnabled()) {
                        RfmLog.logError(TAG,
                                    "error",
                                    "Exception in laoding bitmap for MBSBrowserView :E:"
                                            + e.getLocalizedMessage());
                    }
                }
            }
        }
        return b;
    }
    
    /**
     * Returns the singleton cookie store instance.
     * 
     * @return the cookie store
     */
    public synchronized static CookieStore getCookieStoreInstance() {
        // Created lazily; the synchronized method ensures concurrent first callers get the same
        // store.
        if (cookieStore == null) {
            cookieStore = new BasicCookieStore();
        }
        return cookieStore;
    }

    /**
     * This method returns fill_parent layout parameter value.
     * 
     * @return FILL_PARENT
     */
    public static int getFillParentLP(){
        if(Build.VERSION.SDK_INT >= 8){
        }
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT (FILL_PARENT), returned on every
        // API level.
        return -1;
    }
    
    /**
     * Returns the singleton http context instance.
     * 
     * @return the http context
     */
    public synchronized static HttpContext getHttpContextInstance() {
        // Created lazily under the class lock, like the cookie store, so every caller shares one
        // context.
        if (httpContext == null) {
            httpContext = new BasicHttpContext();
        }
        return httpContext;
    }
   
    public static boolean isClassAvailable(final String valueName) {
        Class<?> className;
        try {
            // Class.forName throws when the class cannot be found; that exception is mapped to
            // false.
            className = Class.forName(valueName);
        } catch (Exception ignored) {
            return false;
        }
        return className != null;
    }
    
    public static boolean isHwAccelerationAllowed() {
        return hwAccelerationAllowed;
    }

    public static void setHwAccelerationAllowed (boolean hwAccelerationAllowed) {
        RFMPvtUtils.hwAccelerationAllowed = hwAccelerationAllowed;
    }
    
}
