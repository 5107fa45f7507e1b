package app.listeners;

/** ActionClickListener 1 (the name dialog's OK) under the name the explorer menu uses. */
public final class CreateFileClickListener extends ActionClickListener {
    public CreateFileClickListener(Object payload, int tag, Object target) {
        super(payload, tag, target);
    }
}
