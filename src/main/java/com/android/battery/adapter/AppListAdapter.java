/*
 * Binds AppBatteryItem entries to grid cells, looking up each item's icon and label from its
 * package name each time a cell is bound. Only the package name is read from an item; its other
 * fields play no part in what a cell shows. When the package is not installed, the cell shows the
 * raw package name as its label.
 */
package com.android.battery.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.battery.model.AppBatteryItem;
import com.opposmartphone.batterysaver.R;

import java.util.ArrayList;

/**
 * The usage grid's adapter: each cell shows the app's icon and label.
 */
public class AppListAdapter extends ArrayAdapter<AppBatteryItem> {

    /**
     * Cell layout inflated for new cells; it must contain imgAppIcon and tvAppName, or the lookups
     * in getView return null.
     */
    private final int layoutId;

    public AppListAdapter(Context context, int layoutId, ArrayList<AppBatteryItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid passes one, so every view in the cell must be set
        // again for each position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        String packageName = getItem(position).getPackageName();
        PackageManager packageManager = getContext().getPackageManager();
        ImageView icon = view.findViewById(R.id.imgAppIcon);
        TextView label = view.findViewById(R.id.tvAppName);
        try {
            icon.setImageDrawable(packageManager.getApplicationIcon(packageName));
            label.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            // Reached when the package is not installed, so a cell for com.example.mail would read
            // com.example.mail instead of a label.
            label.setText(packageName);
        }
        return view;
    }
}
