// Stand-in (stubs/) for Play Core's completion listener.
package app.tasks;

import androidx.emoji2.text.s_2;

public interface CompletionListener {
    void onReviewInfoReady(s_2 task);
}
