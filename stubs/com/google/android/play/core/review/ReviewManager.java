// Stand-in (stubs/) for Play Core's review manager: answers a review request with review info, on its
// main-thread handler.
package com.google.android.play.core.review;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import app.review.PlayReviewInfo;

public final class ReviewManager {
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ReviewManager(Context context) {
        this.context = context;
    }

    public Task requestReviewFlow() {
        Task task = new Task();
        handler.post(() -> task.complete(new PlayReviewInfo(
                PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE), false)));
        return task;
    }
}
