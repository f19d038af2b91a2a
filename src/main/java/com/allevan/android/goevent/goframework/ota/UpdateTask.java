package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

/**
 * Class to derive when implementing specific update tasks.
 * An update task should implement three basic steps, an availability check, a download and an 'apply' phase.
 *
 * @see ImageUpdateTask
 * @see DatabaseUpdateTask
 *
 */
public abstract class UpdateTask {
  
  /**
   * The application context.
   */
  protected final Context appContext;
  /**
   * Remote URL where the data can be downloaded.
   */
  private final String dataUrl;
  
  /**
   * UpdateTask constructor.
   * Creates a new UpdateTask with the reference to the context and the data URL.
   *
   * @param context The current context.
   * @param dataUrl The URL where the data can be downloaded.
   */
  public UpdateTask(final Context context, final String dataUrl) {
    // Keeps only the application context, so a task never holds the Service or Activity passed in.
    this.appContext = context.getApplicationContext();
    this.dataUrl = dataUrl;
  }
  
  /**
   * Return the tag of this task. This method is dynamic because the tag is the class name to allow
   * inheritance.
   *
   * @return The tag of this task (the current class name).
   */
  protected abstract String getLogTag();
  
  /**
   * Return an integer describing the type of task.
   *
   * @return An integer representing the OTA type.
   */
  protected abstract int getOtaType();
  
  /**
   * Return true if there is an update available.
   *
   * @return {@code true} if there is an update available.
   *
   * @throws Exception In case of error (permission, I/O...)
   */
  protected abstract boolean isUpdateAvailable() throws Exception;
  
  /**
   * Download the updated data. This method is called only if satisfied by the update check. When this method is
   * called,
   * the new data has not been applied yet. This method should not rely on any data update state and should only take
   * care
   * of the downloading of the data. The return value should reflect the update status. If it does not succeed, the
   * data will not be applied. ({@code UpdateStatus#DONE}).
   *
   * @return An {@code UpdateStatus} value to reflect the update status.
   *
   * @throws Exception If any exception occurs, the returned value will be {@code#FATAL_ERROR}.
   */
  protected abstract UpdateStatus download() throws Exception;
  
  /**
   * Return the data URL.
   *
   * @return The URL where the data can be downloaded.
   */
  protected String getDataUrl() {
    return dataUrl;
  }
  
  /**
   * Apply the update. This step should be responsible to make sure the new data is being populated and made
   * available to the user.
   *
   * @return UpdateStatus object.
   *
   * @throws Exception If the update fails.
   */
  protected abstract UpdateStatus applyUpdate() throws Exception;
  
  /**
   * Controller for the update process. This method is able to determine if the update is necessary and download
   * the new data. If any step throws, a {@code FATAL_ERROR} is returned. If no update is available or the download
   * fails, a simple
   * {@code ERROR} is returned.
   *
   * @return An {@code UpdateStatus} object.
   */
  public final UpdateTask.UpdateStatus execute() {
    try {
      // The result stays ERROR when no update is available.
      UpdateTask.UpdateStatus updateStatus = UpdateTask.UpdateStatus.ERROR;
      // First step: detect if an update is available.
      if (isUpdateAvailable()) {
        // If yes, then proceed to download.
        updateStatus = download();
        // applyUpdate is skipped unless download returned DONE. A download result of ERROR is
        // returned as is.
        if (updateStatus == UpdateStatus.DONE) {
          // Download OK, apply the update immediately.
          updateStatus = applyUpdate();
        }
      }
      return updateStatus;
    }
    catch (Exception exception) {
      // Any exception from any phase, including network errors in the version check, becomes
      // FATAL_ERROR, which stops the service's remaining tasks.
      getLogTag();
      exception.printStackTrace();
    }
    return UpdateStatus.FATAL_ERROR;
  }
  
  /**
   * States of the update task:
   * <ul>
   * <li>{@code FATAL_ERROR} : An exception occurred. In this case the sync process will be automatically
   * interrupted.</li>
   * <li>{@code ERROR} : The task encountered an error but it is not fatal. It is mainly used by the
   * availability/download phases and does not interrupt the sync on a single task basis.</li>
   * <li>{@code DONE} : The task was completed without error.</li>
   * </ul>
   */
  public enum UpdateStatus {
    FATAL_ERROR,
    ERROR,
    DONE
  }
  
}
