package app.control.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Keeps the SDK's service in the foreground with the notification the app configured.
 */
public class ServiceConnector {
    public static final int NOTIFICATION_ID = 0x5B1;
    public static final String DEFAULT_CHANNEL_ID = "belvovik";

    public final Service service;
    public final Context context;
    public final String text;
    public final int icon;
    public final String channelId;

    public ServiceConnector(Service service, Context context, String text, int icon, String channelId) {
        this.service = service;
        this.context = context;
        this.text = text;
        this.icon = icon;
        this.channelId = channelId == null ? DEFAULT_CHANNEL_ID : channelId;
    }

    public void startForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, text, NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentText(text)
                .setOngoing(true);
        if (icon != -1) {
            builder.setSmallIcon(icon);
        }
        service.startForeground(NOTIFICATION_ID, builder.build());
    }
}
