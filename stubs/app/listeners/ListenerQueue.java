// Stand-in (stubs/) for Play Core's listener queue: each listener is told once.
package app.listeners;

import java.util.ArrayList;
import java.util.List;

import com.google.android.play.core.tasks.Task;
import app.tasks.CompletionListener;

public final class ListenerQueue {
    private final List<CompletionListener> listeners = new ArrayList<>();

    public synchronized void add(CompletionListener listener) {
        listeners.add(listener);
    }

    public void flush(Task task) {
        List<CompletionListener> ready;
        synchronized (this) {
            ready = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Runs listeners on this thread; Play Core uses the main thread.
        for (CompletionListener listener : ready) {
            listener.onReviewInfoReady(task);
        }
    }
}
