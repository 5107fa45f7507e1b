/*
 * This holds one auto-backup row's icon and name views, found once by id when the holder is built.
 * It also keeps the activity and context, so the row's listener can reach them through the holder.
 */
package viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.activity.AutoBackupActivity;

import app.listeners.ViewClickListener;

/**
 * A row of the auto-backup list (app_auto_backup). Tapping it removes the app (ViewClickListener 8).
 */
public final class AutoBackupViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is kept public so the click listener, which only gets the holder, can reach the
     * activity.
     */
    public final AutoBackupActivity activity;
    public final Context context;
    public final ImageView icon;
    public final TextView name;

    public AutoBackupViewHolder(View itemView, AutoBackupActivity activity, Context context) {
        super(itemView);
        this.activity = activity;
        this.context = context;
        this.icon = itemView.findViewById(R.id.iv_icon_app_auto_backup);
        this.name = itemView.findViewById(R.id.tv_name_app_auto_backup);
        // The listener is given the holder itself together with code 8, so on a tap it can read
        // the fields above.
        itemView.setOnClickListener(new ViewClickListener(8, this));
    }
}
