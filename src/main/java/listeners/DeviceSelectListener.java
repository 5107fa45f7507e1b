package listeners;

/**
 * Ties a list adapter to its screen. Mode 20: the wizard pages (WizardActivity); mode 3: the
 * nearby devices list (a SendingDialogActivity).
 */
public final class DeviceSelectListener {
    public final int mode;
    public final Object activity;

    public DeviceSelectListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }
}
