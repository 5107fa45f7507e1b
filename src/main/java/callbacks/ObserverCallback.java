package callbacks;

import com.syleria.installer.activity.AutoBackupActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import p4.AppItem;

/**
 * Observer of AutoBackupViewModel.data (mode 1): the rows of the table become the activity's
 * auto-backup list, and its list view is refreshed.
 */
public final class ObserverCallback implements Function1<Object, Unit> {
    public final int mode;
    public final AutoBackupActivity activity;

    public ObserverCallback(int mode, AutoBackupActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public Unit invoke(Object value) {
        activity.autoBackupApps.clear();
        activity.autoBackupApps.addAll((List<AppItem>) value);
        activity.refreshSelectedApps();
        return Unit.INSTANCE;
    }
}
