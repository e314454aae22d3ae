// Stand-in (stubs/) for androidx's API 29 notification helpers (not served from Maven Central).
package androidx.appcompat.widget;

import android.app.Notification;

public final class l1_2 {
    public static void l(Notification.Builder builder, boolean allowGeneratedActions) {
        builder.setAllowSystemGeneratedContextualActions(allowGeneratedActions);
    }

    public static void k(Notification.Builder builder) {
        builder.setBubbleMetadata(null);
    }
}
