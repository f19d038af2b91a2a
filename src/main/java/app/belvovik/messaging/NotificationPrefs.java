package app.belvovik.messaging;

import android.content.Context;

import static android.content.Context.MODE_PRIVATE;
import static app.control.util.LogTag.NOTIFICATION_CHANNEL_ID;
import static app.control.util.LogTag.NOTIFICATION_ICON;
import static app.control.util.LogTag.NOTIFICATION_TEXT;
import static app.control.util.LogTag.PREFERENCE_FILE;

public class NotificationPrefs {

  public final Context context;
  public Boolean flagOne;
  public Boolean flagTwo;
  public Boolean flagThree;
  public Boolean flagFour;
  public Boolean flagFive;
  public Boolean flagSix;
  public Boolean flagSeven;

  public String getNotificationChannelId() {
    return context.getSharedPreferences(PREFERENCE_FILE.value, MODE_PRIVATE).
        getString(NOTIFICATION_CHANNEL_ID.value, null);
  }

  public String getNotificationText() {
    return context.getSharedPreferences(PREFERENCE_FILE.value, MODE_PRIVATE).
        getString(NOTIFICATION_TEXT.value, null);
  }

  public int getNotificationIcon() {
    return context.getSharedPreferences(PREFERENCE_FILE.value, MODE_PRIVATE).
        getInt(NOTIFICATION_ICON.value, -1);
  }

  public NotificationPrefs(Context context) {
    this.context = context;
  }

}
