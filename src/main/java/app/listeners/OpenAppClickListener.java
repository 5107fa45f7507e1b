package app.listeners;

/** ActionClickListener 0 (open the installed app) under the name the installed dialog uses. */
public final class OpenAppClickListener extends ActionClickListener {
    public OpenAppClickListener(Object payload, int tag, Object target) {
        super(payload, tag, target);
    }
}
