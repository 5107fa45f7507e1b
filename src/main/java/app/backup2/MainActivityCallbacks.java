/*
 * Handles two main-screen events. A toolbar item with the settings id opens AboutPreferences, and
 * an activity result with code 10 whose data carries a non-empty "realPath" extra starts
 * InstallerActivity on that file's absolute path.
 */
package app.backup2;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.view.MenuItem;

import com.syleria.core.activities.InstallerActivity;
import com.syleria.installer.R;
import com.syleria.installer.activity.MainActivity;
import com.syleria.installer.activity.preference.AboutPreferences;

import java.io.File;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.Toolbar;

public final class MainActivityCallbacks implements Toolbar.OnMenuItemClickListener, ActivityResultCallback {

  public final MainActivity activity;

  public MainActivityCallbacks(MainActivity activity){
    this.activity = activity;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item){
    int defaultInt = MainActivity.DEFAULT_VALUE;
    if(item.getItemId() == R.id.action_settings){
      Context context = activity;
      Intent intent = new Intent(
          context,
          AboutPreferences.class);
      context.startActivity(intent);
      return true;
    }
    // Returning false leaves any other menu item for other handlers.
    return false;
  }

  @Override
  public void onActivityResult(Object obj2){
    ActivityResult activityResult = (ActivityResult)obj2;
    int defaultInt = MainActivity.DEFAULT_VALUE;
    // Only result code 10 is acted on; RESULT_OK (-1), RESULT_CANCELED (0) and any other code are
    // ignored.
    if(activityResult.getResultCode() == 10){
      Intent intent = activityResult.getData();
      String path = null;
      if(activityResult.getData() != null
          && intent != null){
        BaseBundle extras = intent.getExtras();
        if(extras != null){
          path = extras.getString("realPath");
        }
      }
      // A missing intent, missing extras, an absent key or an empty string all skip the launch.
      if(path != null
          && path.length() != 0){
        File file = new File(path);
        // A relative path is turned into an absolute one before it is handed on.
        path = file.getAbsolutePath();
        Context context = activity;
        intent = new Intent(
            context,
            InstallerActivity.class);
        intent.putExtra("realPath", path);
        // The installer is started with requireUserAction and backgroundInstallation both false,
        // and with FLAG_ACTIVITY_NEW_TASK added.
        intent.putExtra("requireUserAction", false);
        intent.putExtra("backgroundInstallation", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      }
    }
  }
}
