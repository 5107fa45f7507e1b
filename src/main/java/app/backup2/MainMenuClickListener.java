/*
 * One click listener class serves several main-menu buttons, with the index fixed at construction
 * choosing what opens: 0 AboutPreferences, 1 AppsBackupActivity, 2 SupportedFilesActivity, 3
 * FileExplorerActivity, and 4 AppsBackupActivity with a true "send" extra. Any other index opens
 * FileExplorerActivity pointed at a subdirectory, plus a flag saying whether SD card storage is
 * used for backups.
 */
package app.backup2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.activity.AppsBackupActivity;
import com.syleria.installer.activity.MainActivity;
import com.syleria.installer.activity.SupportedFilesActivity;
import com.syleria.installer.activity.preference.AboutPreferences;

import support.StoragePaths;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Fixed per instance; all values other than 0 to 4 reach the default branch.
     */
    public final int index;
    public final MainActivity activity;

    public MainMenuClickListener(
            MainActivity mainActivity,
            int i){
        index = i;
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view){
        switch(index){
            case 0:
                int defaultInt = MainActivity.DEFAULT_VALUE;
                Intent intent0 = new Intent(
                        activity,
                        AboutPreferences.class);
                activity.startActivity(intent0);
                break;
            case 1:
                int defaultInt2 = MainActivity.DEFAULT_VALUE;
                intent0 = new Intent(
                        activity,
                        AppsBackupActivity.class);
                activity.startActivity(intent0);
                break;
            case 2:
                int defaultInt3 = MainActivity.DEFAULT_VALUE;
                intent0 = new Intent(
                        activity,
                        SupportedFilesActivity.class);
                activity.startActivity(intent0);
                break;
            case 3:
                int defaultInt4 = MainActivity.DEFAULT_VALUE;
                intent0 = new Intent(
                        activity,
                        FileExplorerActivity.class);
                activity.startActivity(intent0);
                break;
            case 4:
                int defaultInt5 = MainActivity.DEFAULT_VALUE;
                Context context4 = activity;
                intent0 = new Intent(
                        context4,
                        AppsBackupActivity.class);
                // The "send" extra is the only difference from index 1.
                intent0.putExtra("send", true);
                context4.startActivity(intent0);
                break;
            default:
                int defaultInt0 = MainActivity.DEFAULT_VALUE;
                Context context = activity;
                Intent intent = new Intent(
                        context,
                        FileExplorerActivity.class);
                // The subdirectory comes from a StoragePaths built with this context and 1.
                intent.putExtra("subdir", new StoragePaths(context, 1).getSubdirectory());
                boolean useSdCard = false;
                // Any exception while reading preferences is swallowed and leaves useSdCard false,
                // as does a missing key, so the explorer always receives a boolean.
                try {
                    final String KEY = "sdcard_as_backup_storage";
                    // Mode 0 is Context.MODE_PRIVATE.
                    SharedPreferences preferences = context.getSharedPreferences(
                            "CoreSettings", 0);
                    if (preferences.contains(KEY)) {
                        useSdCard = preferences.getBoolean(KEY, false);
                    }
                } catch (Exception ignored){}
                // subdir_sd is true only when the stored preference is present and true.
                intent.putExtra("subdir_sd", useSdCard);
                activity.startActivity(intent);
        }
    }
}
