package app.belvovik.messaging;

import java.util.TimerTask;

import static app.belvovik.messaging.UrlUtils.logDebug;
import static app.control.util.LogLevel.VERBOSE;
import static app.control.util.LogTag.CACHE;

public class CacheUnlockTask extends TimerTask {

  public final MessageCache cache;

  @Override
  public void run() {
    cache.backupScheduled = false;
    cache.batchInProgress = false;
    logDebug(VERBOSE, CACHE.value, "BackUp timer unlocked next batch");
  }

  public CacheUnlockTask(MessageCache cache) {
    this.cache = cache;
  }

}
