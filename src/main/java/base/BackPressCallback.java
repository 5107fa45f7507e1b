package base;

/** The app's back callback (ListenerRegistry) under the name AppsBackupActivity uses. */
public final class BackPressCallback extends app.listeners.ListenerRegistry {
    public BackPressCallback(app.listeners.BaseActivity activity, int flags) {
        super(activity, flags);
    }
}
