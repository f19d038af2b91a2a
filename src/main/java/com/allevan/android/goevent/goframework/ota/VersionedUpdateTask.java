package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

import com.allevan.android.goevent.goframework.codec.SecurePreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * An intermediate update task implementation checking the current version from an URL and comparing it with
 * a locally stored version.
 *
 */
public abstract class VersionedUpdateTask extends UpdateTask {
  
  /**
   * The local version number.
   */
  private int localVersion;
  /**
   * The remote version number.
   */
  private int remoteVersion;
  /**
   * The remote URL to retrieve the version number.
   */
  private final String versionUrl;
  /**
   * The local preference key to identify this version.
   */
  private final String versionKey;
  
  /**
   * VersionedUpdateTask constructor.
   *
   * @param context    The application context.
   * @param versionUrl The remote URL where to retrieve the version number.
   * @param dataUrl    The remote URL where to retrieve the data if any.
   * @param versionKey The key where to store the version number.
   */
  public VersionedUpdateTask(final Context context, final String versionUrl, final String dataUrl, final String
    versionKey) {
    super(context, dataUrl);
    
    // Both stay -1 until isUpdateAvailable runs, so the getters are meaningful only after the
    // check.
    remoteVersion = -1;
    localVersion = -1;
    this.versionUrl = versionUrl;
    
    this.versionKey = versionKey;
  }
  
  /**
   * Return the local version key.
   *
   * @return The local version key.
   */
  protected String getVersionKey() {
    return versionKey;
  }
  
  /**
   * Return the current version.
   *
   * @return The current version.
   */
  protected int getLocalVersion() {
    return localVersion;
  }
  
  /**
   * Return the remote version.
   *
   * @return The remote version.
   */
  protected int getRemoteVersion() {
    return remoteVersion;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isUpdateAvailable() throws Exception {
    SecurePreferences securePreferences = new SecurePreferences("goevent", appContext);
    // -1 when nothing is stored, so any remote version of 0 or more is newer.
    int storedVersion = securePreferences.getInt(versionKey, -1);
    
    InputStream inputStream = new URL(versionUrl).openStream();
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
    
    // Only the first line is read, and it must be a plain integer. An empty body or non-numeric
    // text throws NumberFormatException, which execute turns into FATAL_ERROR.
    remoteVersion = Integer.parseInt(bufferedReader.readLine());
    localVersion = storedVersion;
    // The comparison is strict: an equal or lower remote version is never applied.
    return remoteVersion > localVersion;
  }
  
}
