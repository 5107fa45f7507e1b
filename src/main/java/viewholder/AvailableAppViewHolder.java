/*
 * This holds one row of the addable-apps list: its icon and name views, found once by id. It also
 * keeps the activity, which the row's click listener reaches through the holder.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.activity.AutoBackupActivity;

import app.listeners.ViewClickListener;

/**
 * A row of the apps that can be added (app_available). Tapping it adds the app (ViewClickListener 9).
 */
public final class AvailableAppViewHolder extends RecyclerView.ViewHolder {
    /**
     * Both context and activity are typed AutoBackupActivity and stored separately, so a caller
     * may pass the same instance for both.
     */
    public final AutoBackupActivity context;
    public final AutoBackupActivity activity;
    public final ImageView icon;
    public final TextView name;

    public AvailableAppViewHolder(View itemView, AutoBackupActivity context, AutoBackupActivity activity) {
        super(itemView);
        this.context = context;
        this.activity = activity;
        this.icon = itemView.findViewById(R.id.iv_icon_app_available);
        this.name = itemView.findViewById(R.id.tv_name_app_available);
        // Code 9 and the holder itself go to the listener, so a tap can read this holder's fields.
        itemView.setOnClickListener(new ViewClickListener(9, this));
    }
}
