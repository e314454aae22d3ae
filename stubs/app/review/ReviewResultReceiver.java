// Stand-in (stubs/) for Play Core's receiver of the review dialog's result: completes the holder's task.
package app.review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import app.tasks.TaskResultHolder;

public final class ReviewResultReceiver extends ResultReceiver {
    public final TaskResultHolder holder;

    public ReviewResultReceiver(Handler handler, TaskResultHolder holder) {
        super(handler);
        this.holder = holder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        holder.task.complete(resultCode);
    }
}
