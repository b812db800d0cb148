/*
 * Shows installed apps in a grid, ordered by how long each has been used, with a button that opens
 * TopAppUserBatteryActivity. onCreateView inflates the layout, assigns gridView and wires both
 * buttons. On Lollipop and later it loads the list at once and again on each reload tap.
 * loadAppUsage reads usage records from UsageStatsUtil and sorts them by usage time, longest
 * first. It drops this app and packages whose icon lookup fails, then gives the grid a new adapter
 * over the rebuilt appList.
 */
package com.android.battery.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.battery.activity.TopAppUserBatteryActivity;
import com.android.battery.adapter.AppListAdapter;
import com.android.battery.model.AppBatteryItem;
import com.android.battery.model.AppUsageStat;
import com.android.battery.util.UsageStatsUtil;
import com.opposmartphone.batterysaver.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BatteryUsageFragment extends Fragment {

    private View rootView;

    private GridView gridView;
    private LinearLayout topLayout;
    /**
     * Replaced with a new list on every load, so a reload shows fresh results instead of adding to
     * the old ones.
     */
    ArrayList<AppBatteryItem> appList;
    private TextView reloadButton;

    public BatteryUsageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_calculator_battery,
                container, false);
        bindViews(rootView);
        gridView = rootView.findViewById(R.id.gr_data);
        topLayout = rootView.findViewById(R.id.btnTop);

        topLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TopAppUserBatteryActivity.class));
            }
        });

        // Usage stats are only available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // gridView is assigned above, before this call, because loadAppUsage sets the grid's
            // adapter.
            loadAppUsage();
        }
        reloadButton = rootView.findViewById(R.id.btnReload);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    loadAppUsage();
                    reloadButton.setText("");

                }
                // Shown on every tap, including below Lollipop, where nothing is reloaded.
                Toast.makeText(getContext(),"Loadding...",Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;

    }

    private void loadAppUsage() {
        appList = new ArrayList<AppBatteryItem>();
        List<AppUsageStat> list = UsageStatsUtil.printUsageStats(getActivity());
        System.out.println("SIZE: " + list.size());

        // An empty result skips sorting and filtering, so the grid is given an empty adapter and
        // shows no items.
        if (list.size() > 0) {
            Collections.sort(list, new Comparator<AppUsageStat>() {

                @Override
                public int compare(AppUsageStat appUsageStat, AppUsageStat appUsageStat2) {
                    // The arguments are compared in reverse to sort in descending order, e.g.
                    // usage times 120 and 300 end up as 300 then 120.
                    return appUsageStat2.getTimeuse().compareTo(appUsageStat.getTimeuse());
                }
            });

            for (int i = 0; i < list.size(); i++) {
                // The app's own package is left out of the list.
                if (!getActivity().getPackageName().equals(list.get(i).getPackagename()))
                    try {
                        // Throws for packages that are no longer installed, which are skipped
                        getContext().getPackageManager().getApplicationIcon(list.get(i).getPackagename());
                        // The same usage-time text fills both the second and third fields, and the
                        // last field is empty.
                        appList.add(new AppBatteryItem(list.get(i).getPackagename(), list.get(i).getTimeuse().toString(), list.get(i).getTimeuse().toString(), ""));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        }
        Log.e("size", String.valueOf(appList));
        // A new adapter is built on each load rather than updating the current one.
        final AppListAdapter adapter = new AppListAdapter(getActivity(), R.layout.layout_items_listapp, appList);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void bindViews(View rootView) {
    }
}
