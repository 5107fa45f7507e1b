/*
 * This holds one manage-apps row: icon, name, version and size, plus two badge views. They are
 * looked up once by id in the app layout. The BackupProgressReporter is kept so the row's click
 * listener can reach it through the holder.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;

import app.backup2.BackupProgressReporter;
import app.listeners.ViewClickListener;

/**
 * Row of the manage-apps list (layout app). A tap goes to ViewClickListener 10.
 */
public final class InstalledAppViewHolder extends RecyclerView.ViewHolder {
    public final BackupProgressReporter listener;
    public final ImageView icon;
    public final TextView name;
    public final TextView version;
    public final TextView size;
    /**
     * The two badges are typed as plain View, so callers can change their visibility but cannot
     * set text through these fields.
     */
    public final View updateBadge;
    public final View installedBadge;

    public InstalledAppViewHolder(View itemView, BackupProgressReporter listener) {
        super(itemView);
        this.listener = listener;
        icon = itemView.findViewById(R.id.iv_icon_app);
        name = itemView.findViewById(R.id.tv_name_app);
        version = itemView.findViewById(R.id.tv_version_app);
        size = itemView.findViewById(R.id.tv_size_app);
        updateBadge = itemView.findViewById(R.id.tv_update_app);
        installedBadge = itemView.findViewById(R.id.tv_installed_app);
        // Code 10 and this holder go to the listener, so a tap can read the row's fields.
        itemView.setOnClickListener(new ViewClickListener(10, this));
    }
}
