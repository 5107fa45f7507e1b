/*
 * Shows a folder's entries, java.io.File or DocumentFile, as rows with a name, a size and an icon.
 * A boolean array runs alongside the list and marks the rows chosen in selection mode. setItems
 * and clear rebuild it at the list's size, toggle flips one flag, and getSelected collects the
 * flagged entries in list order. Binding reads each entry by its kind and takes a cached icon by
 * name when there is one. It hands a click to ActionClickListener and a long click to the explorer
 * activity.
 */
package selection;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.syleria.core.activities.FileExplorerActivity;
import com.syleria.installer.R;

import java.io.File;
import java.util.ArrayList;

import app.listeners.ActionClickListener;
import format.FileSizeFormatter;
import holders.FileItemHolder;

/**
 * The explorer's list adapter (File or DocumentFile entries) and its selection state: checked
 * holds one flag per row while selection mode is active.
 */
public final class FileSelection extends RecyclerView.Adapter<FileItemHolder> {
    public final FileExplorerActivity explorer;
    /**
     * Holds File or DocumentFile entries; any other type fails the DocumentFile cast in
     * onBindViewHolder.
     */
    public ArrayList items;
    /**
     * Indexed like items; setItems and clear rebuild it at the list's length.
     */
    public boolean[] checked;
    public boolean active;

    public FileSelection(ArrayList items, FileExplorerActivity explorer) {
        this.explorer = explorer;
        setItems(items);
    }

    public void setItems(ArrayList items) {
        // A null list becomes empty, so the count and the flag array both start at zero.
        this.items = items != null ? items : new ArrayList();
        this.checked = new boolean[this.items.size()];
        notifyDataSetChanged();
    }

    public void setActive(boolean active) {
        this.active = active;
        // Leaving selection mode clears every flag; entering it keeps any flags already set.
        if (!active) {
            clear();
        }
    }

    public void setSelectionMode(boolean active) {
        setActive(active);
    }

    public void toggle(int position) {
        // position must be below checked.length, or the array access throws.
        checked[position] = !checked[position];
        notifyItemChanged(position);
    }

    public void clear() {
        // A fresh array both unchecks each row and takes the list's current size, and the full
        // refresh redraws every row's selected state.
        checked = new boolean[items.size()];
        notifyDataSetChanged();
    }

    public ArrayList getSelected() {
        ArrayList selected = new ArrayList();
        // Walks the flags in order, so flags true, false, true return items 0 and 2.
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    public ArrayList getSelectedItems() {
        return getSelected();
    }

    @Override
    public FileItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_explorer_item, parent, false);
        return new FileItemHolder(view, this);
    }

    @Override
    public void onBindViewHolder(FileItemHolder holder, int position) {
        Object item = items.get(position);
        String name;
        boolean directory;
        long size;
        if (item instanceof File) {
            File file = (File) item;
            name = file.getName();
            directory = file.isDirectory();
            size = file.length();
        } else {
            DocumentFile document = (DocumentFile) item;
            name = document.getName();
            directory = document.isDirectory();
            size = document.length();
        }
        holder.name.setText(name);
        // Folders get an empty info line; files show their length through FileSizeFormatter.
        holder.info.setText(directory ? "" : FileSizeFormatter.formatSize(size, explorer));
        // A null name skips the cache lookup; with no cached icon, the folder or file vector is
        // used instead.
        Drawable icon = name != null ? FileExplorerActivity.apkIconCache.get(name) : null;
        if (icon == null) {
            icon = ContextCompat.getDrawable(explorer, directory ? R.drawable.core_vector_folder : R.drawable.core_vector_file);
        }
        holder.icon.setImageDrawable(icon);
        // A flag only shows while selection mode is on.
        holder.itemView.setSelected(active && checked[position]);
        holder.itemView.setOnClickListener(new ActionClickListener(holder, 7, item));
        holder.itemView.setOnLongClickListener(v -> {
            // Reads the holder's position at click time rather than the bound position, which may
            // have moved since binding.
            explorer.onItemLongClick(v, holder.getBindingAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
