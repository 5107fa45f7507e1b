package app.listeners;

import java.util.concurrent.CopyOnWriteArrayList;

import runtime.FunctionHandle;
import screens.ScreenManager;

/**
 * The boolean constructor sets enabled. The activity constructor enables with the given flags, and
 * the ScreenManager constructor disables with flags 2. The listener list tolerates changes during
 * iteration.
 */
public final class ListenerRegistry {
    public final CopyOnWriteArrayList listeners;
    public FunctionHandle listener;
    public Object owner;
    public int flags;
    public boolean enabled;

    public ListenerRegistry(boolean z) {
        this.enabled = z;
        listeners = new CopyOnWriteArrayList<>();
    }

    public ListenerRegistry(BaseActivity baseActivity, int i) {
        this(true);
        this.flags = i;
        this.owner = baseActivity;
    }

    public ListenerRegistry(ScreenManager screenManager) {
        this(false);
        this.flags = 2;
        this.owner = screenManager;
    }
}
