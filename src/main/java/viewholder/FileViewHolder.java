/*
 * This holds the six views of one install-apps row: icon, status, name, date, size and path. They
 * are found once by id in the supported_file layout, so binding does not search the layout again.
 * The SupportedFilesListener is kept so the row's click listener can reach it through the holder.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;

import app.backup2.SupportedFilesListener;
import app.listeners.ViewClickListener;

/**
 * Row of the install-apps list (layout supported_file). A tap goes to ViewClickListener 11.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is public so the click listener, which receives only the holder, can reach the screen's
     * listener.
     */
    public final SupportedFilesListener listener;
    public final ImageView icon;
    public final TextView status;
    public final TextView name;
    public final TextView date;
    public final TextView size;
    public final TextView path;

    public FileViewHolder(View itemView, SupportedFilesListener listener) {
        super(itemView);
        this.listener = listener;
        icon = itemView.findViewById(R.id.iv_icon_supported_file);
        status = itemView.findViewById(R.id.tv_status_supported_file);
        name = itemView.findViewById(R.id.tv_name_supported_file);
        date = itemView.findViewById(R.id.tv_date_supported_file);
        size = itemView.findViewById(R.id.tv_size_supported_file);
        path = itemView.findViewById(R.id.tv_path_supported_file);
        // Code 11 and the holder go to the listener, so a tap can read this row's fields and
        // listener.
        itemView.setOnClickListener(new ViewClickListener(11, this));
    }
}
