/*
 * A mutable holder for the fields a legacy notification needs, turned into a platform Notification
 * by build(). The constructor stamps the current time, the default audio stream, channel "Channel
 * 1" and localOnly. Callers then set icon, flags, title, text and contentIntent directly before
 * building.
 */
package app.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationBuilder {
    public CharSequence contentTitle;
    public CharSequence contentText;

    public final Context context;
    public final String channelId;
    public final ArrayList actions = new ArrayList();
    public Bundle extras;
    public PendingIntent contentIntent;
    public final ArrayList people = new ArrayList();
    public final Notification notification;
    public final ArrayList invisibleActions = new ArrayList();
    public final ArrayList personList;
    public final boolean localOnly;
    public final boolean showWhen = true;

    public NotificationBuilder(Context context) {
        this.notification = new Notification();
        this.context = context;
        this.channelId = "Channel 1";

        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
        this.personList = new ArrayList();
        this.localOnly = true;
    }

    @SuppressWarnings("deprecation")
    public final Notification build() {
        // NotificationCompatBuilder copies everything into a platform builder. On N and later it
        // has already attached source.extras, so only older versions get the compat builder's own
        // extras bundle here.
        NotificationCompatBuilder builder = new NotificationCompatBuilder(this);
        Notification.Builder platformBuilder = builder.platformBuilder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            platformBuilder.setExtras(builder.extras);
        }

        return platformBuilder.build();
    }
}
