package app.compat;

public abstract class NotificationState {
    public static final Object lock = new Object();
}
