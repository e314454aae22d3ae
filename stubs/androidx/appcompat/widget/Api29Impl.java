// Stand-in (stubs/) for androidx's API 29 notification helpers (androidx.core is served only as an AAR).
package androidx.appcompat.widget;

import android.app.Notification;

public final class Api29Impl {
    public static void setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowGeneratedActions) {
        builder.setAllowSystemGeneratedContextualActions(allowGeneratedActions);
    }

    public static void setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        builder.setBubbleMetadata(data);
    }
}
