/*
 * Posts a tap-to-dismiss notification titled with the app name, showing the given message and
 * opening contentIntent when tapped. On Android O and later it uses the platform builder on
 * channel "Channel 1". On older versions it fills a NotificationBuilder, which converts itself
 * into a platform notification. The static notificationId starts at 5 and grows by one after each
 * post, so successive calls use different ids and do not replace earlier notifications.
 */
package app.billing;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import app.compat.NotificationBuilder;
import app.util.AppUtils;

import org.virock.virtualshufflev2.R;

public abstract class Notifier {
    public static int notificationId = 5;

    public static void showNotification(final String message, final Context context,
                                        PendingIntent contentIntent, NotificationManager notificationManager) {
        String contentTitle = AppUtils.getAppName(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(context, "Channel 1")
                    .setContentTitle(contentTitle)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.transparent_icon)
                    .setContentIntent(contentIntent)
                    .setTicker(contentTitle)
                    .setAutoCancel(true)
                    .build();
            notificationManager.notify(notificationId, notification);
        } else {
            NotificationBuilder notificationBuilder = new NotificationBuilder(context);
            notificationBuilder.notification.icon = R.drawable.transparent_icon;
            // Title and text are cut to their first 5120 characters. A null title passes through
            // unchanged, but message must be non-null because its length is read.
            notificationBuilder.contentTitle = contentTitle == null || contentTitle.length() <= 5120 ?
                    contentTitle : contentTitle.subSequence(0, 5120);
            notificationBuilder.contentText = message.length() <= 5120 ?
                    message : message.subSequence(0, 5120);
            notificationBuilder.notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationBuilder.contentIntent = contentIntent;
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        }
        notificationId++;
    }
}
