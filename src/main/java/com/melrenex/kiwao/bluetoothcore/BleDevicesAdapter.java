/*
 * Holds scan results as a list of BluetoothDevice that is unique by address, and renders each one
 * as a ListView row through a view holder. The service adds devices as scan callbacks arrive and
 * sets currentDeviceAddress when a board connects or drops. Each change is followed by
 * notifyDataSetChanged, so the list redraws. Row views are inflated once and then recycled, so a
 * row's three child views are looked up only when it is first built.
 */
package com.melrenex.kiwao.bluetoothcore;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.kiwao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The boards found by the service's scan, one row each (name, address, and a mark on the board in
 * use). Owned by LFBluetootService and shown by DiscoverActivity; change it on the main thread.
 */
public class BleDevicesAdapter extends BaseAdapter {
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * Optional. When it is null, getView inflates rows with the parent's context instead.
     */
    private Context context;

    /**
     * Address of the board in use; its row is marked. Null when none is.
     */
    public String currentDeviceAddress;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Adds the device unless one with the same address is listed. Returns whether it was added.
     */
    public boolean add(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // A linear search by address, so repeated advertisements of a known device are dropped
        // rather than listed twice.
        for (BluetoothDevice listed : devices) {
            if (listed.getAddress().equals(device.getAddress())) {
                return false;
            }
        }
        devices.add(device);
        return true;
    }

    /**
     * Resets the list to just the given devices (null means none).
     */
    public void clearButDevices(List<BluetoothDevice> keep) {
        // Clearing first and re-adding through add also drops duplicates within keep itself.
        devices.clear();
        if (keep != null) {
            for (BluetoothDevice device : keep) {
                add(device);
            }
        }
        // One notification covers the whole reset, instead of one per device.
        notifyDataSetChanged();
    }

    /**
     * The device at the position, or null when there is none.
     */
    public BluetoothDevice getDevice(int position) {
        if (position < 0 || position >= devices.size()) {
            return null;
        }
        return devices.get(position);
    }

    /**
     * Out-of-range positions are ignored. This does not call notifyDataSetChanged, so the caller
     * must.
     */
    public void removeDevice(int position) {
        if (position >= 0 && position < devices.size()) {
            devices.remove(position);
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a device is removed. hasStableIds is left at its
        // default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            Context c = context != null ? context : parent.getContext();
            convertView = LayoutInflater.from(c).inflate(R.layout.item_ble_device, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.device_name);
            holder.address = (TextView) convertView.findViewById(R.id.device_address);
            holder.selected = (ImageView) convertView.findViewById(R.id.device_selected);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set in the inflate branch, so its three
            // views are reused without lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        BluetoothDevice device = devices.get(position);
        String name = device.getName();
        // A device can report a null or empty name, and both cases show the unknown-device text.
        if (name != null && name.length() > 0) {
            holder.name.setText(name);
        } else {
            holder.name.setText(R.string.unknown_device);
        }
        holder.address.setText(device.getAddress());
        // Calling equals on the device's address works with a null currentDeviceAddress and hides
        // the mark on every row.
        holder.selected.setVisibility(device.getAddress().equals(currentDeviceAddress)
                ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView address;
        ImageView selected;
    }
}
