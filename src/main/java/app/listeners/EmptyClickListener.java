package app.listeners;

/** The no-op click listener under the name the sort buttons of the install-apps screen use. */
public final class EmptyClickListener extends listeners.NoOpClickListener {
    public EmptyClickListener(int mode) {
        super(mode);
    }
}
