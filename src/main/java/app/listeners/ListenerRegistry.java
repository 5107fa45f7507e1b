/*
 * Back-press callback whose reaction depends on the screen code in flags and on the owner object.
 * On the apps or files screen, selection mode is left first; otherwise the owner activity's onBack
 * runs.
 */
package app.listeners;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.activity.SupportedFilesActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function0;

public class ListenerRegistry extends OnBackPressedCallback {
    public final CopyOnWriteArrayList listeners;
    public Function0 listener;
    public Object owner;
    public int flags;
    public boolean enabled;

    /**
     * The flag given to OnBackPressedCallback decides whether the dispatcher calls
     * handleOnBackPressed at all, and enabled keeps a copy of it.
     */
    public ListenerRegistry(boolean z) {
        super(z);
        this.enabled = z;
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Activity screens register enabled, with i as the screen code tested in handleOnBackPressed.
     */
    public ListenerRegistry(BaseActivity baseActivity, int i) {
        this(true);
        this.flags = i;
        this.owner = baseActivity;
    }

    /**
     * Starts disabled with code 2, so it handles nothing until it is enabled.
     */
    public ListenerRegistry(FragmentManager screenManager) {
        this(false);
        this.flags = 2;
        this.owner = screenManager;
    }

    /**
     * Back on the apps list (3) or the files list (5) first leaves selection mode; otherwise, and
     * on any other screen, it goes back from the screen.
     */
    @Override
    public void handleOnBackPressed() {
        if (flags == 3 && ((AppsBackupActivity) owner).adapter != null && ((AppsBackupActivity) owner).adapter.selectionMode) {
            ((AppsBackupActivity) owner).resetSelection();
            return;
        }
        if (flags == 5 && ((SupportedFilesActivity) owner).adapter != null && ((SupportedFilesActivity) owner).adapter.selectionMode) {
            ((SupportedFilesActivity) owner).toggleSelectionMode();
            return;
        }
        ((BaseActivity) owner).onBack();
    }
}
