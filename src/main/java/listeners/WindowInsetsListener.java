package listeners;

/** common.InsetsListener under the name the preference screens use. */
public final class WindowInsetsListener extends common.InsetsListener {
    public WindowInsetsListener(int mode) {
        super(mode);
    }
}
