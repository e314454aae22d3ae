/*
 * Tagged outcome. Code 0 means failure, with a Throwable as the value; any other code, such as the
 * 1 used on success, carries the payload.
 */
package app.wamp;

public final class ResultValue implements Result {
  public final int code;
  public final Object value;

  public final Throwable getThrowable() {
    switch (this.code) {
      case 0:
        return (Throwable) this.value;
      default:
        return null;
    }
  }

  public ResultValue(int code, Object value) {
    this.code = code;
    this.value = value;
  }
}
