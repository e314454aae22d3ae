// Stand-in (stubs/) for Play Core's completion listener.
package app.tasks;

import com.google.android.play.core.tasks.Task;

public interface CompletionListener {
    void onReviewInfoReady(Task task);
}
