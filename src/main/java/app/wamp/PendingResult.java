/*
 * One-shot result holder. A latch of count one is released by complete or fail, and await blocks
 * on it up to a timeout. Completion runs the subclass hook, while failure reports the throwable to
 * the attached callback's error handler instead.
 */
package app.wamp;

import callbacks.ResultCallback;
import remote.ErrorHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class PendingResult {
  public final CountDownLatch latch;
  public volatile Result result;
  public volatile ResultCallback callback;

  public PendingResult() {
    this.latch = new CountDownLatch(1);
  }

  public abstract void onComplete();

  /**
   * After this returns, the result is non-null: either the delivered result, or a code-0 failure
   * on timeout or interrupt that overwrites the stored result.
   */
  public final Result await(long timeout, TimeUnit unit) {
    try {
      boolean completed = this.latch.await(timeout, unit);
      if (!completed) {
        Exception exception = new Exception("Result was not delivered on time.");
        this.result = new ResultValue(0, exception);
      }
    } catch (InterruptedException exception) {
      this.result = new ResultValue(0, exception);
    }
    return this.result;
  }

  /**
   * The failure is stored with code 0 so getThrowable returns the exception. Waiters are released
   * before the error handler runs. Without a callback, the failure is seen only through await.
   */
  public final void fail(Exception exception) {
    this.result = new ResultValue(0, exception);
    this.latch.countDown();
    if (this.callback != null) {
      ResultCallback callback = this.callback;
      Throwable value = ((ResultValue) this.result).getThrowable();
      ((ErrorHandler) callback.errorHandler).onError(value);
    }
  }

  /**
   * A second call, as repeated events make, overwrites the result and reruns the hook; the latch
   * simply stays at zero.
   */
  public final synchronized void complete(ResultValue result) {
    this.result = result;
    this.latch.countDown();
    this.onComplete();
  }
}
