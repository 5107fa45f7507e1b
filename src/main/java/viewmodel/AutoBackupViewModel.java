/*
 * This is an AndroidViewModel that takes the backup DAO from the app's database singleton. It
 * exposes that DAO's LiveData list of AppItem rows, so observers see the table change as rows are
 * inserted or deleted.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.syleria.installer.database.ApkInstallerDatabase;

import java.util.List;

import dao.BackupDao;
import p4.AppItem;

/**
 * The auto-backup list of AutoBackupActivity: data follows the AppAutoBackup table.
 */
public final class AutoBackupViewModel extends AndroidViewModel {
    public final BackupDao backupDao;
    public final LiveData<List<AppItem>> data;

    public AutoBackupViewModel(Application application) {
        super(application);
        // The DAO is public because AutoBackupUpdateTask calls insert and delete on it directly.
        backupDao = ApkInstallerDatabase.getInstance(application).getBackupDao();
        // The LiveData is fetched once, in the constructor, and the same object is shared by all
        // observers of this view model.
        data = backupDao.getAllLiveData();
    }
}
