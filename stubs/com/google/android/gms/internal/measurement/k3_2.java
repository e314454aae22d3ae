// Stand-in (stubs/) for two Play libraries' classes under one generated name: the billing product
// builder (p: product id, q_3: product type) and the Play Core review manager (p: context, q_3: its
// main-thread Handler), which answers a review request with review info.
package com.google.android.gms.internal.measurement;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

import app.review.PlayReviewInfo;

public final class k3_2 {
    public final int kind;
    public Object p;
    public Object q_3;

    public k3_2(int kind, Object p) {
        this.kind = kind;
        this.p = p;
        this.q_3 = new Handler(Looper.getMainLooper());
    }

    public Task requestReviewFlow() {
        Task task = new Task();
        Context context = (Context) p;
        ((Handler) q_3).post(() -> task.complete(new PlayReviewInfo(
                PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE), false)));
        return task;
    }
}
