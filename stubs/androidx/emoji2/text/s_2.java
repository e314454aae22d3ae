// Stand-in (stubs/) for Play Core's task: a result (d) or an exception, and the listeners (c_2)
// told once it completes (a).
package androidx.emoji2.text;

import app.listeners.ListenerQueue;
import app.tasks.CompletionListener;

public final class s_2 {
    public boolean a;
    public final Object b = new Object();
    public final Object c_2 = new ListenerQueue();
    public Object d;
    public Exception e;

    public boolean f() {
        return a && e == null;
    }

    public Exception c() {
        return e;
    }

    public Object d() {
        return d;
    }

    public s_2 addOnCompleteListener(CompletionListener listener) {
        ((ListenerQueue) c_2).add(listener);
        synchronized (b) {
            if (!a) {
                return this;
            }
        }
        ((ListenerQueue) c_2).flush(this);
        return this;
    }

    public void complete(Object result) {
        synchronized (b) {
            if (a) {
                throw new IllegalStateException("Task is already complete");
            }
            a = true;
            d = result;
        }
        ((ListenerQueue) c_2).flush(this);
    }
}
