/*
 * Feeds one RecyclerView with either wizard pages or NSD device rows, choosing by whether items is
 * null. getItemCount, onCreateViewHolder and onBindViewHolder each test items the same way, so
 * devices is read only while items is null. Device rows show the service name cut by
 * BaseActivity.getNsdDeviceName and pass taps to listener through ActionClickListener mode 6.
 * Wizard pages bind a WizardPageHolder and wire ViewClickListener 7 to the start button only on
 * the last page.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syleria.installer.R;
import com.syleria.installer.UptodownInstallerApplication;

import java.util.ArrayList;

import app.listeners.ViewClickListener;
import listeners.DeviceSelectListener;
import models.WizardItem;

/**
 * Lists either the wizard pages (items) or the nearby devices (devices). On the last wizard page
 * the start button closes the wizard.
 */
public final class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<WizardItem> items;
    /**
     * A raw list that is read only as NsdServiceInfo; any other element type throws
     * ClassCastException on bind.
     */
    public ArrayList devices;
    /**
     * Device rows read listener.activity, so the no-argument constructor fits only the wizard
     * list.
     */
    public DeviceSelectListener listener;

    public DeviceAdapter() {
    }

    public DeviceAdapter(DeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // With 3 items and 5 devices the count is 3; with neither list set it is 0.
        if (items != null) return items.size();
        return devices != null ? devices.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items == null) {
            // Device list: one row per device, named by the part of its service name before "_d:_".
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.device_nsd_item, parent, false)) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wizard_item, parent, false);
        return new WizardPageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            String serviceName = ((android.net.nsd.NsdServiceInfo) devices.get(position)).getServiceName();
            TextView name = holder.itemView.findViewById(R.id.tv_device_name_nsd);
            name.setTypeface(UptodownInstallerApplication.regularTypeface);
            // listener.activity must be a BaseActivity; a service named "Phone_d:_x1" shows as
            // "Phone".
            name.setText(((app.listeners.BaseActivity) listener.activity).getNsdDeviceName(serviceName));
            holder.itemView.setOnClickListener(new app.listeners.ActionClickListener(listener, 6, holder));
            return;
        }
        WizardPageHolder page = (WizardPageHolder) holder;
        WizardItem item = items.get(position);
        page.icon.setImageDrawable(item.icon);
        page.text.setText(item.text);
        page.text.setTypeface(UptodownInstallerApplication.regularTypeface);
        page.start.setTypeface(UptodownInstallerApplication.titleTypeface);
        // Visibility and the click listener are reset on every bind because holders are recycled:
        // a holder last bound to the final page must lose both when it shows an earlier page.
        page.start.setVisibility(item.last ? View.VISIBLE : View.GONE);
        page.start.setOnClickListener(item.last ? new ViewClickListener(7, listener) : null);
    }

    public static final class WizardPageHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;
        public final TextView start;

        public WizardPageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_wizard_item);
            text = view.findViewById(R.id.tv_wizard_item);
            start = view.findViewById(R.id.tv_start_wizard_item);
        }
    }
}
