// Stand-in (stubs/) for Play Core's holder of the review flow's outcome.
package app.tasks;

import androidx.emoji2.text.s_2;

public final class TaskResultHolder {
    public final s_2 task = new s_2();
}
