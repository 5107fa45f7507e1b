package dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import p4.AppItem;

/**
 * The AppAutoBackup table: the apps chosen for auto backup.
 */
public interface BackupDao {
    LiveData<List<AppItem>> getAllLiveData();

    List<AppItem> getAll();

    void insert(AppItem app);

    void delete(AppItem app);

    void update(AppItem app);
}
