package base;

/** common.InsetsListener under the name the apps screen uses. */
public final class InsetsListener extends common.InsetsListener {
    public InsetsListener(int mode) {
        super(mode);
    }
}
