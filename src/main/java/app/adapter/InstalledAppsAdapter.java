/*
 * Binds AppInfo entries to installed-app rows, showing icon, label, optional version text,
 * formatted size, and update or installed badges driven by the entry's flags. The listener is
 * passed to every holder built in onCreateViewHolder; selectionMode together with each entry's
 * selectable flag decides the highlighted background.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syleria.installer.R;

import java.util.ArrayList;
import java.util.Objects;

import app.backup2.BackupProgressReporter;

import model.AppInfo;

import androidx.recyclerview.widget.RecyclerView;

import format.FileSizeFormatter;

import androidx.core.content.ContextCompat;

import viewholder.InstalledAppViewHolder;

public final class InstalledAppsAdapter extends RecyclerView.Adapter {
	public final BackupProgressReporter listener;
	public ArrayList items;
	public boolean selectionMode;
	public InstalledAppsAdapter(ArrayList items, Context context, BackupProgressReporter listener) {
		this.listener = listener;
		this.items = items;
	}
	/**
	 * Only swaps the list reference; nothing is redrawn until the caller notifies the adapter.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}
	@Override
	public final int getItemCount() {
		return items.size();
	}
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		InstalledAppViewHolder infoHolder = (InstalledAppViewHolder) holder;

		AppInfo appInfo = (AppInfo) items.get(position);
		boolean selectionModeActive = selectionMode;
		{
			Drawable drawable = null;
			try {
				// A package that is not installed or lacks applicationInfo throws here and is
				// ignored, so the launcher icon is used instead.
				drawable = Objects.requireNonNull(infoHolder.itemView.getContext().getPackageManager().getPackageInfo(appInfo.packageName, 0).applicationInfo).loadIcon(infoHolder.itemView.getContext().getPackageManager());
			} catch (Exception ignored) {}
			if (drawable == null) drawable = ContextCompat.getDrawable(infoHolder.itemView.getContext(), R.mipmap.ic_launcher_icon);
			infoHolder.icon.setImageDrawable(drawable);
		}
		
		infoHolder.name.setText(appInfo.name);
		// The inflated row may lack a version view, so the text is set only when it exists.
		if (infoHolder.version != null) {
			infoHolder.version.setText(appInfo.version);
		}
		infoHolder.size.setText(FileSizeFormatter.formatSize(appInfo.sizeBytes, infoHolder.itemView.getContext()));

		// Visibility is set on both branches because holders are reused across positions.
		if (appInfo.showUpdateBadge) infoHolder.updateBadge.setVisibility(View.VISIBLE);
		else infoHolder.updateBadge.setVisibility(View.GONE);

		if (appInfo.showInstalledBadge) infoHolder.installedBadge.setVisibility(View.VISIBLE);
		else infoHolder.installedBadge.setVisibility(View.GONE);
		
		// Highlighting reads the entry's selectable flag rather than a separate checked array.
		if (selectionModeActive && appInfo.selectable) {
			infoHolder.itemView.setBackground(ContextCompat.getDrawable(infoHolder.itemView.getContext(), R.drawable.core_shape_bg_item_list_selected));
		} else {
			infoHolder.itemView.setBackground(ContextCompat.getDrawable(infoHolder.itemView.getContext(), R.drawable.core_ripple_bg_card));
		}
	}
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.app, parent, false);
		return new InstalledAppViewHolder(Objects.requireNonNull(vHolder), listener);
	}
}
