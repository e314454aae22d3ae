// Stand-in (stubs/) for Play Core's review info: the intent of the review dialog, or a no-op.
package app.review;

import android.app.PendingIntent;

import com.google.android.play.core.review.ReviewInfo;

public final class PlayReviewInfo extends ReviewInfo {
    public final PendingIntent confirmationIntent;
    public final boolean isNoOp;

    public PlayReviewInfo(PendingIntent confirmationIntent, boolean isNoOp) {
        this.confirmationIntent = confirmationIntent;
        this.isNoOp = isNoOp;
    }
}
