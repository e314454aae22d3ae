// Stand-in (stubs/) for Play Core's task: a result or an exception, and the listeners told once it
// completes.
package com.google.android.play.core.tasks;

import app.listeners.ListenerQueue;
import app.tasks.CompletionListener;

public final class Task {
    public boolean completed;
    public final Object lock = new Object();
    public final ListenerQueue listeners = new ListenerQueue();
    public Object result;
    public Exception exception;

    public boolean isSuccessful() {
        return completed && exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Returns the field as is; Play Core's getResult throws when the task is unfinished or failed.
     */
    public Object getResult() {
        return result;
    }

    public Task addOnCompleteListener(CompletionListener listener) {
        listeners.add(listener);
        synchronized (lock) {
            if (!completed) {
                return this;
            }
        }
        listeners.flush(this);
        return this;
    }

    public void complete(Object result) {
        synchronized (lock) {
            if (completed) {
                throw new IllegalStateException("Task is already complete");
            }
            completed = true;
            this.result = result;
        }
        listeners.flush(this);
    }
}
