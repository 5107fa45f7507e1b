/*
 * Holds a file explorer row's icon, name and info views, looked up once when the row is created,
 * together with the FileSelection host the row was built with.
 */
package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;

import selection.FileSelection;

/**
 * A row of the file explorer list.
 */
public final class FileItemHolder extends RecyclerView.ViewHolder {
    public final FileSelection host;
    public final ImageView icon;
    public final TextView name;
    public final TextView info;

    public FileItemHolder(View view, FileSelection host) {
        super(view);
        this.host = host;
        this.icon = view.findViewById(R.id.iv_icon_file);
        this.name = view.findViewById(R.id.tv_name_file);
        this.info = view.findViewById(R.id.tv_info_file);
    }
}
