/*
 * Downloads the schedule archive, checks it, then installs one SQLite database per language as the
 * new schedule. UpdateTask.execute calls download only after isUpdateAvailable has set the local
 * and remote versions, and calls applyUpdate only when download returns DONE. download wipes the
 * temporary schedule directory, extracts every entry whose whole name matches
 * schedule_<digits>.sqlite, and opens each expected per-language file to query its
 * AppConfiguration table. applyUpdate renames those files to the database names for the remote
 * version, stamps each with that version, removes the temporary tree, clears the caches and stores
 * the remote version under the task's key.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.allevan.android.goevent.goframework.binding.AppStorage;
import com.allevan.android.goevent.goframework.binding.DatabaseUtils;
import com.allevan.android.goevent.goframework.codec.SecurePreferences;
import com.allevan.android.goevent.goframework.data.ContentCache;
import com.allevan.android.goevent.goframework.manager.LocaleManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * {@link UpdateTask} downloading a version and a schedule.zip URL. This task will download the schedule.zip and
 * extract it in the proper location to be used as a schedule. It also performs the preparation and validity checks
 * for the schedule.
 *
 */
public class DatabaseUpdateTask extends VersionedUpdateTask {
  
  /**
   * DatabaseUpdateTask constructor.
   *
   * @param context    The application context.
   * @param versionUrl The remote version URL.
   * @param dataUrl    The remote data to download if necessary.
   * @param versionKey The version key.
   */
  public DatabaseUpdateTask(final Context context, final String versionUrl, final String dataUrl, final String
    versionKey) {
    super(context, versionUrl, dataUrl, versionKey);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected UpdateTask.UpdateStatus applyUpdate() throws Exception {
    UpdateTask.UpdateStatus updateStatus = UpdateTask.UpdateStatus.ERROR;
    System.currentTimeMillis();
    
    final String tmpSchedulePath = AppStorage.getTempSchedulePath(appContext);
    
    // Register and move each database to the schedule directory.
    LocaleManager localeManager = LocaleManager.Companion.getInstance(appContext);
    final int languageCount = localeManager.getLanguageCount();
    for (int languageIndex = 0; languageIndex < languageCount; languageIndex++) {
      // The target name depends on both the language index and the remote version, so each version
      // gets its own set of database files.
      File oldDatabaseFile = appContext.getDatabasePath(DatabaseUtils.databaseName(languageIndex, getRemoteVersion
        ()));
      if (oldDatabaseFile.exists()) {
        oldDatabaseFile.delete();
      }
      File newDatabaseFile = new File(tmpSchedulePath + File.separator + String.format("schedule_%d.sqlite",
        languageIndex));
      // Any existing file at the target is deleted first, so the rename moves into an empty path.
      // If a rename fails, the method returns at once, and languages handled in earlier passes
      // stay moved.
      if (!newDatabaseFile.renameTo(oldDatabaseFile)) {
        getLogTag();
        return UpdateTask.UpdateStatus.FATAL_ERROR;
      }
  
      SQLiteDatabase database = appContext.openOrCreateDatabase(
        DatabaseUtils.databaseName(languageIndex, getRemoteVersion()),
        Context.MODE_PRIVATE,
        null
      );
      
      // This sets the SQLite user_version of the installed file. For example, with remote version
      // 7, each language's database reports version 7.
      database.setVersion(getRemoteVersion());
      
      database.close();
    }
    // Everything went fine: clean-up and update version.
    AppStorage.deleteTree(new File(tmpSchedulePath), true);
    
    // Clear the previous caches.
    ContentCache.getInstance(appContext).clearCache(getLocalVersion());
  
    // The old caches are cleared using the local version before the new version is written. The
    // cache is invalidated only after the write.
    SecurePreferences securePreferences = new SecurePreferences("goevent", appContext);
    securePreferences.edit().putInt(getVersionKey(), getRemoteVersion()).apply();
    
    ContentCache.getInstance(appContext).invalidate();
  
    updateStatus = UpdateTask.UpdateStatus.DONE;
    return updateStatus;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected String getLogTag() {
    return DatabaseUpdateTask.class.getSimpleName();
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected UpdateTask.UpdateStatus download() throws Exception {
    HttpURLConnection connection;
    InputStream inputStream;
    ZipInputStream zipStream;
    OutputStream outputStream;
    UpdateTask.UpdateStatus updateStatus = UpdateTask.UpdateStatus.ERROR;
    
    final String schedulePath = AppStorage.getTempSchedulePath(appContext);
    // The directory is emptied first, so the check loop below only sees files extracted in this
    // run.
    AppStorage.deleteRecursively(new File(schedulePath));
    
    int n;
    
    final byte[] writeBuffer = new byte[1024];
    
    final String dataUrl = getDataUrl();
    final String schedulePrefix = schedulePath + File.separator;
    connection = (HttpURLConnection) new URL(dataUrl).openConnection();
    // Caches are disabled so the archive is fetched from the server each time.
    connection.setUseCaches(false);
    inputStream = connection.getInputStream();
    zipStream = new ZipInputStream(inputStream);
    ZipEntry entry = zipStream.getNextEntry();
    while (entry != null) {
      String entryName = entry.getName();
      // matches() must cover the whole name, so entries in subfolders or names such as
      // schedule_0.sqlite-journal are skipped.
      if (entryName.matches("schedule_\\d+.sqlite")) {
        // We only want the database files and filter out the other files such as system files or database lock.
        if (!entry.isDirectory()) {
          File destinationFile = new File(schedulePrefix + entryName);
          File parentDirectory = destinationFile.getParentFile();
          if (parentDirectory != null) {
            parentDirectory.mkdirs();
          }
          
          outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile), 8192);
          // read() returns -1 at the end of the current entry, not the end of the archive, so the
          // next entry can still be read.
          while ((n = zipStream.read(writeBuffer)) >= 0) {
            outputStream.write(writeBuffer, 0, n);
          }
          outputStream.close();
        }
      }
      zipStream.closeEntry();
      entry = zipStream.getNextEntry();
    }
    inputStream.close();
    zipStream.close();
    
    SQLiteDatabase sqLiteDatabase;
    LocaleManager localeManager = LocaleManager.Companion.getInstance(appContext);
    final int languageCount = localeManager.getLanguageCount();
    // There is one file per language, named by index from 0. Opening without the create flag
    // throws if a language's file was missing from the archive. execute() then turns that
    // exception into FATAL_ERROR.
    for (int languageIndex = 0; languageIndex < languageCount; languageIndex++) {
      sqLiteDatabase =
        SQLiteDatabase.openDatabase(schedulePrefix + String.format("schedule_%d.sqlite",
          languageIndex), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      // The query only proves that the table exists and can be read; the rows are not read.
      Cursor cursor = sqLiteDatabase.rawQuery("SELECT config_key, value FROM AppConfiguration", null);
      if (cursor == null) {
        throw new SQLException("No AppConfiguration table found in the downloaded schedule.zip");
      }
      cursor.close();
      sqLiteDatabase.close();
    }
    updateStatus = UpdateTask.UpdateStatus.DONE;
    return updateStatus;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected int getOtaType() {
    // GOUpdateService sends this value as the OTA type extra after a DONE status; image tasks send
    // 1.
    return 0;
  }
}
