/*
 * Lists archive files with a per-row install status, and tracks a selection through a boolean
 * array kept in parallel with files. For .apk files, binding reads the archive's package name,
 * version code and icon, then compares that version code with the installed copy's to choose the
 * status label and badge colour; bundle extensions only get a generic icon. Selection state lives
 * in checked and selectionMode, which setSelectionMode toggles, resetting checked when selection
 * ends; rows are highlighted only when both are set.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syleria.installer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.backup2.SupportedFilesListener;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import format.FileSizeFormatter;

import kotlin.text.StringsKt;

import viewholder.FileViewHolder;

import util.Closeables;


public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final Context context;
	public final SupportedFilesListener listener;
	/**
	 * Indexed by adapter position, so it must be at least as long as files whenever a row is
	 * bound; it is sized from files.size() in the constructor and again when selection mode is
	 * turned off.
	 */
	public boolean[] checked;
	public ArrayList files;
	public boolean selectionMode;
	
	public FileListAdapter(ArrayList files, Context context, SupportedFilesListener listener) {
		super();
		this.files = files;
		this.context = context;
		this.listener = listener;
		checked = new boolean[files.size()];
	}
	// checked and files under the names FileScanTask reads (checkedItems, items).
	public final boolean[] getCheckedItems() {
		return checked;
	}
	public final ArrayList getItems() {
		return files;
	}
	// Redraws every row (the name the loading step calls).
	public final void refresh() {
		notifyDataSetChanged();
	}
	@Override
	public final int getItemCount() {
		return files.size();
	}
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FileViewHolder fileViewHolder = (FileViewHolder) holder;

		File file = (File) files.get(position);
		boolean selectionModeActive = selectionMode;
		boolean checkedItem = checked[position];

		ImageView icon = fileViewHolder.icon;
		TextView status = fileViewHolder.status;
		View itemView = fileViewHolder.itemView;

		String packageName = null;
		long versionCode = 0;

		// The extension is matched ignoring case, as for the bundle types below.
		if (StringsKt.endsWith(file.getName(), ".apk", true)) {
			PackageManager packageManager = itemView.getContext().getPackageManager();
			String filePath = file.getPath();
			PackageInfo packageInfo = Closeables.getArchivePackageInfo(packageManager, filePath, PackageManager.GET_META_DATA);
			if (packageInfo != null) {
				packageName = packageInfo.packageName;
				// From API 28 getLongVersionCode also carries versionCodeMajor; older releases
				// only have the int versionCode.
				versionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
				if (packageInfo.applicationInfo != null) {
					// Pointing both source paths at the archive lets loadIcon read the icon from
					// the file itself rather than from an installed package.
					packageInfo.applicationInfo.sourceDir = file.getPath();
					packageInfo.applicationInfo.publicSourceDir = file.getPath();
					icon.setImageDrawable(packageInfo.applicationInfo.loadIcon(packageManager));
				} else {
					icon.setImageResource(R.drawable.core_vector_apk);
				}
			} else {
				icon.setImageResource(R.drawable.core_vector_apk);
			}
		} else if (StringsKt.endsWith(file.getName(), ".xapk", true) ||
				StringsKt.endsWith(file.getName(), ".apks", true) ||
				StringsKt.endsWith(file.getName(), ".apkm", true) ||
				StringsKt.endsWith(file.getName(), ".zip", true)) {
			icon.setImageResource(R.drawable.core_vector_xapk);
		}

		// Stays 0 when the file gave no package name, the package is not installed or the lookup
		// throws; each of these ends in the install status.
		long installedVersionCode = 0;
		if (packageName != null && !packageName.isEmpty()) {
			try {
				PackageManager packageManager = itemView.getContext().getPackageManager();
				PackageInfo installedPackageInfo = null;
				if (packageManager != null) {
					installedPackageInfo = Closeables.getInstalledPackageInfo(packageManager, packageName, 0);
				}
				if (installedPackageInfo != null) {
					installedVersionCode = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) ? installedPackageInfo.getLongVersionCode() : installedPackageInfo.versionCode;
				}
			} catch (Exception ignored) {}
		}

		// Compares installed against archive version: with an archive at 12, an installed 10 shows
		// update, 15 shows old version, and 12 shows installed; 0 always shows install.
		String statusText;
		if (installedVersionCode == 0) {
			statusText = itemView.getContext().getResources().getString(R.string.option_button_install);
			status.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_status_install));
		} else if (installedVersionCode < versionCode) {
			statusText = itemView.getContext().getResources().getString(R.string.status_download_update);
			status.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_status_install));
		} else if (installedVersionCode > versionCode) {
			statusText = itemView.getContext().getResources().getString(R.string.status_download_oldversion);
			status.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_status_oldversion));
		} else {
			statusText = itemView.getContext().getResources().getString(R.string.status_download_installed);
			status.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shape_bg_blue_primary));
		}

		fileViewHolder.name.setText(file.getName());

		// Short date style in the default locale, from the file's last-modified time.
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		Date date = new Date(file.lastModified());
		fileViewHolder.date.setText(dateFormat.format(date));

		fileViewHolder.size.setText(FileSizeFormatter.formatSize(file.length(), itemView.getContext()));
		fileViewHolder.path.setText(file.getParent());
		status.setText(statusText);

		// A checked flag alone does not highlight the row; selection mode must also be on.
		if (selectionModeActive && checkedItem) {
			itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.core_shape_bg_item_list_selected));
		} else {
			itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.core_ripple_bg_card));
		}
	}
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View vHolder = LayoutInflater.from(context).inflate(R.layout.supported_file, parent, false);
		return new FileViewHolder(Objects.requireNonNull(vHolder), listener);
	}

	/**
	 * Counts true entries in checked; returns 0 for an empty array.
	 */
	public final int getCheckedCount() {
		int num = 0;
		for (boolean c : checked) {
			if (c) num++;
		}
		return num;
	}
	public final void setSelectionMode(boolean active) {
		selectionMode = active;
		// Turning selection off drops all checks and resizes the array to the current file count;
		// turning it on keeps any existing checks.
		if (!active) checked = new boolean[files.size()];
		notifyDataSetChanged();
	}
}
