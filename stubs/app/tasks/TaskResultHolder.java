// Stand-in (stubs/) for Play Core's holder of the review flow's outcome.
package app.tasks;

import com.google.android.play.core.tasks.Task;

public final class TaskResultHolder {
    public final Task task = new Task();
}
