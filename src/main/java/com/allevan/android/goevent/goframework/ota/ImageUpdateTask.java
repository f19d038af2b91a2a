package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.BitmapCache;
import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * {@link UpdateTask} implementation allowing a folder replacement based on the version returned by a remote
 * URL. This task downloads one archive per missing version and extracts its content to a temporary folder.
 * In the "Design" folder, images which have a higher resolution variant are renamed so they replace their
 * low-resolution counterpart. The apply phase moves the temporary folder to the resources folder.
 *
 */
public class ImageUpdateTask extends VersionedUpdateTask {
  
  private static Pattern imagePattern = Pattern.compile("([^@]*)(@2x)?\\.(jpg|jpeg|png|gif)");
  
  /**
   * ImageUpdateTask constructor.
   *
   * @param context    Current context reference.
   * @param versionUrl URL to download to version to apply.
   * @param dataUrl    URL to download the data to apply.
   * @param versionKey Key located in the application preferences to store the data version.
   */
  public ImageUpdateTask(final Context context, final String versionUrl, final String dataUrl, final String versionKey) {
    super(context, versionUrl, dataUrl, versionKey);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected String getLogTag() {
    return ImageUpdateTask.class.getSimpleName();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected UpdateTask.UpdateStatus download()
    throws Exception {
    HttpURLConnection connection = null;
    InputStream inputStream = null;
    ZipInputStream zipStream = null;
    OutputStream outputStream = null;
    
    final String imagesDirectoryPath = AppStorage.getTempImagesPath(appContext);
    AppStorage.deleteRecursively(new File(imagesDirectoryPath));
    
    final byte[] writeBuffer = new byte[1024];
    
    int n;
    // One archive is fetched per missing version. For example, local 3 and remote 5 fetch versions
    // 4 and 5, and a local -1 starts at 0. Archives are extracted into the same folder in
    // ascending order, so later versions overwrite files with the same name.
    final int beginVersion = getLocalVersion() + 1;
    final int endVersion = getRemoteVersion();
    for (int currentVersion = beginVersion; currentVersion <= endVersion; currentVersion++) {
      // Download every version newer than the local one.
      try {
        // Retrieve ZIP file URL.
        final String versionDataUrl = String.format(Locale.US, getDataUrl(), currentVersion);
        connection = (HttpURLConnection) new URL(versionDataUrl).openConnection();
        connection.setUseCaches(false);
        inputStream = connection.getInputStream();
        zipStream = new ZipInputStream(inputStream);
        ZipEntry entry = zipStream.getNextEntry();
        while (entry != null) {
          String entryName = entry.getName();
          
          // Entries starting with "__" or "." are skipped.
          if (entryName.startsWith("__") || entryName.startsWith(".")) {
            zipStream.closeEntry();
            entry = zipStream.getNextEntry();
            continue;
          }
          
          if (entry.isDirectory()) {
            File sourceDirectory = new File(imagesDirectoryPath + File.separator + entryName);
            // mkdir creates only the last level. Parents of files are created with mkdirs below.
            sourceDirectory.mkdir();
            zipStream.closeEntry();
            entry = zipStream.getNextEntry();
            continue;
          }
          
          File destinationFile = new File(imagesDirectoryPath + File.separator + entryName);
          // Entries whose canonical path falls outside the temporary folder, such as "../x", are
          // skipped.
          if (!destinationFile.getCanonicalPath().startsWith(new File(imagesDirectoryPath).getCanonicalPath() + File.separator)) {
            zipStream.closeEntry();
            entry = zipStream.getNextEntry();
            continue;
          }
          File parentDirectory = destinationFile.getParentFile();
          if (parentDirectory != null) {
            parentDirectory.mkdirs();
          }
          
          outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile), 8192);
          while ((n = zipStream.read(writeBuffer)) >= 0) {
            outputStream.write(writeBuffer, 0, n);
          }
          outputStream.close();
          
          zipStream.closeEntry();
          entry = zipStream.getNextEntry();
        }
        zipStream.closeEntry();
        zipStream.close();
        inputStream.close();
      }
      catch (FileNotFoundException fileNotFoundException) {
        // A missing archive only skips this version.
      }
      catch (Exception exception) {
        getLogTag();
        // Any other failure stops the download. Partial files stay in the temporary folder until
        // the next download clears it.
        return UpdateTask.UpdateStatus.ERROR;
      }
      finally {
        // Clean-up.
        try {
          // Runs after every version. Streams not yet opened are null, and the
          // NullPointerException is swallowed.
          zipStream.closeEntry();
          zipStream.close();
        } catch (IOException ioException) {
          // Do nothing.
        } catch (NullPointerException exception) {
          // Do nothing.
        }
        try {
          inputStream.close();
        } catch (IOException ioException) {
          // Do nothing.
        } catch (NullPointerException exception) {
          // Do nothing.
        }
        try {
          outputStream.close();
        } catch (IOException ioException) {
          // Do nothing.
        } catch (NullPointerException exception) {
          // Do nothing.
        }
        // Release the connection.
        if (connection != null) {
          try {
            connection.getInputStream().close();
          } catch (IOException exception) {
            // Do nothing.
          } catch (NullPointerException nullPointerException) {
            // Do nothing.
          }
          try {
            connection.getErrorStream().close();
          } catch (IOException exception) {
            // Do nothing.
          } catch (NullPointerException nullPointerException) {
            // Do nothing.
          }
          connection.disconnect();
        }
      }
    }
    
    // Runs once, after all versions are merged.
    removeDuplicateImages(imagesDirectoryPath);
    
    return UpdateTask.UpdateStatus.DONE;
  }
  
  private void removeDuplicateImages(String imagesDirectory) {
    Matcher matcher;
    boolean highResolution;
    File file;
    String fileName;
    File design = new File(imagesDirectory + File.separator + "Design");
    HashMap<String, File> files = new HashMap<>();
    ArrayList<File> filesToDelete = new ArrayList<>();
    ArrayList<File> filesToRename = new ArrayList<>();
    
    if (design.exists() && design.isDirectory()) {
      for (File aFile : design.listFiles()) {
        matcher = imagePattern.matcher(aFile.getName());
        if (matcher.find()) {
          highResolution = !TextUtils.isEmpty(matcher.group(2));
          fileName = matcher.group(1);
          if (files.containsKey(fileName)) {
            // Another variant of this image was already found.
            if (highResolution) {
              filesToDelete.add(files.get(fileName));
              filesToRename.add(aFile);
              files.put(fileName, aFile);
            }
            else {
              filesToDelete.add(aFile);
            }
          }
          else {
            if (highResolution) {
              filesToRename.add(aFile);
            }
            files.put(fileName, aFile);
          }
        }
        else {
          filesToDelete.add(aFile);
        }
      }
    }
    
    // Deletions run before renames so the target name without "@2x" is free.
    for (File aFile : filesToDelete) {
      aFile.delete();
    }
    for (File aFile : filesToRename) {
      // The replace acts on the whole absolute path, so any "@2x" in a folder name is removed too.
      file = new File(aFile.getAbsolutePath().replace("@2x", ""));
      AppStorage.moveFile(aFile, file);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected UpdateTask.UpdateStatus applyUpdate()
    throws Exception {
    UpdateTask.UpdateStatus updateStatus = UpdateTask.UpdateStatus.ERROR;
    
    // Move the files to the final location.
    boolean success;
    // Both the move and the cleanup must succeed. Otherwise the version is not stored and the next
    // sync downloads again.
    success = AppStorage.moveDirectory(new File(AppStorage.getTempImagesPath(appContext)),
      new File(AppStorage.getResourcesPath(appContext)));
    // Delete the temporary data.
    success &= AppStorage.deleteRecursively(new File(AppStorage.getTempImagesPath(appContext)));
    
    if (success) {
      updateStatus = UpdateTask.UpdateStatus.DONE;
      
      // Clears bitmaps still cached from the replaced files.
      BitmapCache.getInstance().clear();
      
      SecurePreferences securePreferences = new SecurePreferences("goevent", appContext);
      securePreferences.edit().putInt(getVersionKey(), getRemoteVersion()).apply();
    }
    else {
      getLogTag();
    }
    return updateStatus;
    
  }
  
  
  @Override
  protected int getOtaType() {
    // This value is sent as the OTA type in the broadcast when this task finishes with DONE.
    return 1;
  }
}
