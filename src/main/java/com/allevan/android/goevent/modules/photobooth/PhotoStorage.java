package com.allevan.android.goevent.modules.photobooth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Provides a file system storage interface for the PhotoFrame
 */
public class PhotoStorage {

    /**
     * Generate a filepath according to the following scheme : {PhotoDirectory}/IMG_yyyyMMdd_HHmmss.jpg
     *
     * @param activity The activity calling the method
     * @param  currentTime The specified timestamp
     * @return           The path of the specified file as a String
     *
     */
    public static String buildPhotoPath(Context activity, long currentTime) {
        Date date = new Date(currentTime);
        // The quoted 'IMG' and '.jpg' are literal text and HH is a 24-hour clock, so 2:05:09 PM
        // gives a name ending in _140509.jpg. Names only go down to the second, so two calls
        // within the same second return the same path.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");

        return getPhotoDirectory(activity) + "/" + dateFormat.format(date);
    }

    /**
     * Fetches the photo directory, a subfolder of the external storage,
     * named according to the Application's name, or the app's Android/data folder
     * when that one cannot be written into.
     *
     * @param activity The activity calling the method
     * @return The path of the photo directory as a String
     *
     */
    private static String getPhotoDirectory(Context activity) {
        String outputDirectoryPath;
        try {
            // A NameNotFoundException from this lookup skips the label folder and goes to the
            // fallback path below.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
            if (applicationInfo != null) {
                CharSequence applicationNameAsCharSequence = activity.getPackageManager().getApplicationLabel(applicationInfo);
                // The folder sits at the root of external storage and is named after the app
                // label.
                outputDirectoryPath = Environment.getExternalStorageDirectory().toString() + "/" + applicationNameAsCharSequence;

                if (ensureWritableDirectory(outputDirectoryPath, activity)) {
                    return outputDirectoryPath;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // This fallback is used when the lookup fails or the label folder cannot be created or
        // written. It is returned without checking that it is writable.
        return Environment.getExternalStorageDirectory().toString() + "/Android/data/" + activity.getPackageName();
    }

    /**
     * Method used when a temporary file is needed
     *
     * @param activity The activity calling the method
     * @return The temporary file as a File
     * @throws IOException IOException if photo_temp cannot be created in .../cache
     *
     */
    public static File createTempPhotoFile(Context activity) throws IOException {
        // A null suffix makes Java use ".tmp", and a generated number goes after the prefix, so
        // each call gets a new file.
        return File.createTempFile("photo_temp", null, activity.getCacheDir());
    }

    /**
     * Return whether external storage is available or not.
     *
     * @param activity        The activity calling the method
     * @param accessIsNeeded  Whether we need write access or not
     * @return                True if data can be either written or read on the external storage
     *
     */
    public static boolean isExternalStorageUsable(Context activity, boolean accessIsNeeded) {
        String state = Environment.getExternalStorageState();
        // Mounted: true when no write is needed, otherwise only if the app data folder is
        // writable. Read-only mount: true only when no write is needed. Any other state: false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return !accessIsNeeded || isAppDataDirWritable(activity);
        } else return !accessIsNeeded && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Return whether the app's Android/data folder on the external storage can be written into.
     *
     * @param activity The activity calling the method
     * @return         True if Android/data can be written into the external storage
     *
     */
    private static boolean isAppDataDirWritable(Context activity) {
        String androidDataPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + activity.getPackageName();

        // This check has a side effect: it creates the Android/data folder for the package if it
        // is missing.
        return ensureWritableDirectory(androidDataPath, activity);
    }

    /**
     * Create the specified folder if needed and return whether it can be written into.
     *
     * @param path      The path of a folder
     * @param activity  The activity calling the method
     * @return          True if the specified folder can be written into
     *
     */
    private static boolean ensureWritableDirectory(String path, Context activity) {
        File directory = new File(path);

        // An existing folder is not recreated. mkdirs also creates missing parents. If the path is
        // an existing file, both calls fail and the result is false.
        if (directory.isDirectory() || directory.mkdirs()) {
            return directory.canWrite();
        }

        return false;
    }
}
