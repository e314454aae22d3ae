package app.wamp;

public final class ResultFuture extends PendingResult {
  public volatile ResultListener listener;

  @Override
  public final void onComplete() {
    if (this.listener != null) {
      ResultListener callback = this.listener;
      ResultValue argument = (ResultValue) this.result;
      Object value;
      switch (argument.code) {
        case 0:
          value = null;
          break;
        default:
          value = argument.value;
          break;
      }
      callback.onResult(value);
    }
  }

  /**
   * A success already stored is delivered at once. A stored failure is not replayed. Holding the
   * same lock as complete, a result is delivered either here or there, never by both.
   */
  public final synchronized void setCallback(ResultListener callback) {
    this.listener = callback;
    if (this.result != null) {
      boolean delivered;
      switch (((ResultValue) this.result).code) {
        case 0:
          delivered = false;
          break;
        default:
          delivered = true;
      }
      if (delivered) {
        this.onComplete();
      }
    }
  }
}
