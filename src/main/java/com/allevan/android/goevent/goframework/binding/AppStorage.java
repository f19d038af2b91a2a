package com.allevan.android.goevent.goframework.binding;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * All locations sit in app-private directories returned by Context.getDir, which creates that top
 * directory if missing. The String getters only build paths below it and never create the
 * subfolders.
 */
public class AppStorage {
    /**
     * The key "Images" gives the directory "temp_Images". Locale.US keeps the formatting the same
     * whatever the device locale.
     */
    private static final File getTempDir(Context context, String key) {
        return context.getDir(
        	String.format(Locale.US, "temp_%s", key), 
        	Context.MODE_PRIVATE
        );
    }
    
    public static String getImagesPath(Context context) {
        return getResourcesPath(context) 
        	+ File.separator      // /
        	+ "Images";           // /Images    
    }

    public static String getMapsPath(Context context) {
        return getResourcesPath(context) 
            + File.separator          // /
            + "signalfestival-2020" // /<project_name>
            + File.separator          // /
            + "Maps";                 // /Maps    
    }

    /**
     * This Maps folder sits directly under resources, not under the project folder that
     * getMapsPath uses.
     */
    public static String getWaitingForMergePath(Context context) {
        return getResourcesPath(context) +
            File.separator + // /
            "Maps" + // /Maps
            File.separator + // /
            "waiting_for_merge"; // /waiting_for_merge
    }
    
    public static File getResourcesDir(Context context) {
        return context.getDir("resources", Context.MODE_PRIVATE);
    }
    
    public static String getResourcesPath(Context context) {
        return getResourcesDir(context).getAbsolutePath();
    }
    
    public static String getTempImagesPath(Context context) {
        return getTempDir(context, "Images").getAbsolutePath();
    }

    public static File getTempMapDir(Context context) {
        return context.getDir("temp_map", Context.MODE_PRIVATE);
    }

    public static String getTempMapPath(Context context) {
        return getTempMapDir(context).getAbsolutePath();
    }

    public static String getTempSchedulePath(Context context) {
        return getTempDir(context, "Schedule").getAbsolutePath();
    }
    
    public static String getDesignPath(Context context) {
        return getResourcesPath(context) +
            File.separator + // /
            "Design"; // /Design   
    }

    /**
     * Move the content of the old directory to the new location.
     * The src/dest parameters should represent the absolute path of the
     * original/final versions.
     *
     * @param src  the absolute path of the original directory
     * @param dest the absolute path of the final directory
     * @return false if a parameter is missing or a file, or if any entry could not be moved
     */
    public static boolean moveDirectory(File src, File dest) {

        // no source specified or source is a file	->error
        if ((src == null) ||
        	(dest == null) ||
                src.isFile() || 
        	dest.isFile()) {
            return false;
        }

        // Failures are combined with &=, so one failed entry makes the result false while later
        // entries are still attempted.
        boolean fMovedCompletely = true;
        File toFile = null;
        // listFiles returns null when src is missing or unreadable. Nothing is moved then, and the
        // result stays true.
        File[] files = src.listFiles();
        if (files != null) {
            for (File fromFile : files) {
                toFile = new File(dest.getAbsolutePath()
                                + File.separator
                                + fromFile.getName());
                if (fromFile.isDirectory()) {
                    // Subdirectories are rebuilt under dest by recursion. The emptied source
                    // directories are left in place.
                    fMovedCompletely &= moveDirectory(fromFile, toFile);
                } else {
                    // The target folder is created first, because renameTo fails when the parent
                    // is missing.
                    toFile.getParentFile().mkdirs(); // create directory
                    // An existing target is removed so renameTo can take its place. The result of
                    // the delete is not checked.
                    if (toFile.exists()) {
                        toFile.delete();
                    }
                    // renameTo does not copy data. It returns false when the move cannot be done
                    // as a rename, for example across file systems.
                    fMovedCompletely &= fromFile.renameTo(toFile);
                }
            }
        }

        return fMovedCompletely;
    }
    
    /**
     * dest is the full target path including the file name, unlike moveFileInto, which takes a
     * folder.
     */
    public static boolean moveFile(File src, File dest) {

        // no source or destination specified, or source is not an existing file ->error
        if (dest == null 
        	|| src == null 
        	|| !src.isFile() || !src.exists())
        {
            return false;
        }
        
        boolean fMovedCompletely = true;
        
        dest.getParentFile().mkdirs(); // create directory
        if (dest.exists()) {
            dest.delete();
        }
        fMovedCompletely &= src.renameTo(dest);
        
        return fMovedCompletely;
        
    }

    /**
     * Empties the directory but keeps the directory itself.
     */
    public static boolean deleteRecursively(File directory) {
        return deleteTree(directory, false);
    }   

    /**
     * Delete all of the contents of a directory, and optionally the directory
     * itself. Returns false if the path is not a directory.
     *
     * @param directory
     *            the path to the directory to remove.
     * @param fDeleteContainer
     *            whether the directory itself is deleted as well
     */
    public static boolean deleteTree(File directory,
            boolean fDeleteContainer) {

        if(directory == null || !directory.isDirectory()) {
            return false;
        }
        
        boolean fDeletedCompletely = true;
        File[] files = directory.listFiles();
        if (files != null)
        {
            for (File file : files) {
                // Subdirectories go through deleteTree with their container, since File.delete
                // fails on a non-empty directory.
                fDeletedCompletely &= file.isDirectory() ? 
                	deleteTree(file, true) : 
                	file.delete();
            }
        }
        // Runs last, because the container can only be deleted once its contents are gone.
        if(fDeleteContainer) {
            fDeletedCompletely &= directory.delete();
        }
        return fDeletedCompletely;
    }
    
    /**
     * 
     * @param src path to an existing source file
     * @param destDir the path to an existing destination folder
     * @return whether the file was moved into the folder
     */
    public static boolean moveFileInto (File src, File destDir) {
        
        // no source specified or source is not a file	->error
        if ((src == null) ||
            (destDir == null) ||
                !src.isFile() || 
            destDir.isFile()) {
                return false;
        }
        
        boolean fMovedCompletely = true;
        
        // Keeps the source file name, so a file with that name already in destDir is replaced.
        File dest = new File (destDir.getAbsolutePath()
                                + File.separator
                                + src.getName());
        dest.getParentFile().mkdirs();
        if (dest.exists()) {
            dest.delete();
        }
        fMovedCompletely &= src.renameTo(dest);
        
        return fMovedCompletely;
    }
}
