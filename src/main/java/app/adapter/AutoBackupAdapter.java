/*
 * Feeds one RecyclerView list of AppItem rows in either of two layouts, fixed at construction: the
 * first constructor sets mode 0 (auto-backup rows), the second sets mode 1, and every non-zero
 * mode falls to the available-apps branch. onCreateViewHolder picks the layout and holder class by
 * mode, and onBindViewHolder casts the holder back by the same mode, so the two must stay in step.
 * Each bound row shows the app's label and its installed icon, looked up by package name.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syleria.installer.R;
import com.syleria.installer.activity.AutoBackupActivity;

import java.util.ArrayList;
import java.util.Objects;

import androidx.recyclerview.widget.RecyclerView;

import viewholder.AutoBackupViewHolder;
import viewholder.AvailableAppViewHolder;

import p4.AppItem;

import androidx.core.content.ContextCompat;

public final class AutoBackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public final Context context;
	public final AutoBackupActivity activity;
	public final int mode;
	/**
	 * Holds AppItem entries; both modes cast each element to AppItem when binding.
	 */
	public ArrayList items;
	public AutoBackupAdapter(ArrayList items, Context context, AutoBackupActivity activity) {
		this.mode = 0;
		this.context = context;
		this.activity = activity;
		this.items = items;
	}
	/**
	 * Mode 1 constructor; typing the context as AutoBackupActivity is what makes the cast in the
	 * non-zero branch of onCreateViewHolder hold.
	 */
	public AutoBackupAdapter(ArrayList items, AutoBackupActivity activity, AutoBackupActivity context) {
		this.mode = 1;
		this.activity = activity;
		this.context = context;
		this.items = items;
	}
	// Refreshes every row (the name the auto-backup picker calls).
	public final void notifyChanged() {
		notifyDataSetChanged();
	}
	@Override
	public final int getItemCount() {
		switch (mode) {
		case 0: {
			ArrayList autoBackupItems = items;
			return autoBackupItems.size();
		}
		default: {
			ArrayList availableAppItems = items;
			return availableAppItems.size();
		}
		}

	}
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (mode) {

		case 0: {
			AutoBackupViewHolder autoBackupHolder = (AutoBackupViewHolder) holder;
			AppItem app = (AppItem) items.get(position);
			{
				Drawable drawable = null;
				try {
					// Throws when the package is not installed (getPackageInfo) or has no
					// applicationInfo (requireNonNull); the catch swallows both and the launcher
					// icon below takes over.
					drawable = Objects.requireNonNull(autoBackupHolder.context.getPackageManager().getPackageInfo(app.packageName, 0).applicationInfo).loadIcon(autoBackupHolder.context.getPackageManager());
				} catch (Exception ignored) {}
				if (drawable == null) drawable = ContextCompat.getDrawable(autoBackupHolder.context, R.mipmap.ic_launcher_icon);
				autoBackupHolder.icon.setImageDrawable(drawable);
			}
			autoBackupHolder.name.setText(app.name);
			break;
		}

		default: {
			AvailableAppViewHolder availableHolder = (AvailableAppViewHolder) holder;

			AppItem app = (AppItem) items.get(position);
			{
				Drawable drawable = null;
				try {
					drawable = Objects.requireNonNull(availableHolder.context.getPackageManager().getPackageInfo(app.packageName, 0).applicationInfo).loadIcon(availableHolder.context.getPackageManager());
				} catch (Exception ignored) {}
				if (drawable == null) drawable = ContextCompat.getDrawable(availableHolder.context, R.mipmap.ic_launcher_icon);
				availableHolder.icon.setImageDrawable(drawable);
			}
			availableHolder.name.setText(app.name);
			break;
		}
		}
	}
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (mode) {
		case 0: {
			View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_auto_backup, parent, false);
			return new AutoBackupViewHolder(Objects.requireNonNull(vHolder), activity, context);
		}
		default: {
			View vHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_available, parent, false);
			// Arguments go in the reverse order from the mode-0 holder: the context, cast to
			// AutoBackupActivity, comes before activity.
			return new AvailableAppViewHolder(Objects.requireNonNull(vHolder), (AutoBackupActivity) context, activity);
		}
		}
	}
}
