/*
 * Checks the two pages of the home screen's pager through MainActivity: the grid of used apps
 * built from usage stats, and the status page built from the sticky battery intent. Fake packages
 * and usage records go into Robolectric's package and usage-stats managers before launch, and the
 * grid's cells are read back by asking its adapter for a view per position.
 */
package com.android.battery;

import static com.android.battery.Device.launchAt;
import static com.android.battery.Device.assertOpened;
import static com.android.battery.Device.tap;
import static com.android.battery.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.android.battery.activity.TopAppUserBatteryActivity;
import com.opposmartphone.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with a fixed label and a blue icon, so the adapter's icon and label
     * lookups succeed for it.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
    }

    private void used(String packageName, long foregroundMs) {
        // One record spanning all time, so it falls inside any query window, including the last
        // day.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                        .setTotalTimeInForeground(foregroundMs).build());
    }

    /** The labels that the usage grid's cells show, in order. */
    private static List<String> cells(Activity home) {
        GridView grid = home.findViewById(R.id.gr_data);
        ListAdapter adapter = grid.getAdapter();
        List<String> labels = new ArrayList<>();
        // Each cell is built with no recycled view, so every label comes fresh from the adapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(text(adapter.getView(i, null, grid), R.id.tvAppName));
        }
        return labels;
    }

    @Test
    public void usageGridListsUsedAppsMostUsedFirstAndReloads() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.game", "Game");
        used("com.example.mail", 5_000);
        used("com.example.maps", 90_000);
        used("com.example.game", 30_000);
        // The app's own package has the most time but is left out of the grid.
        used(app.getPackageName(), 600_000);
        // A package with usage but never installed is left out as well.
        used("com.example.removed", 60_000);
        Activity home = launchAt(45);
        // Ordered by foreground time, most first: Maps 90 s, Game 30 s, Mail 5 s.
        assertEquals(Arrays.asList("Maps", "Game", "Mail"), cells(home));

        install("com.example.chat", "Chat");
        used("com.example.chat", 45_000);
        // Reload shows a loading toast and rebuilds the grid from fresh stats, so Chat's 45 s
        // slots in between Maps and Game.
        tap(home, R.id.btnReload);
        assertEquals("Loadding...", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Maps", "Chat", "Game", "Mail"), cells(home));

        tap(home, R.id.btnTop);
        assertOpened(home, TopAppUserBatteryActivity.class, R.string.top_apps);
    }

    @Test
    public void usageGridIsEmptyWithoutUsage() {
        // With no usage records the grid has no cells, even after a reload.
        Activity home = launchAt(45);
        tap(home, R.id.btnReload);
        assertTrue(cells(home).isEmpty());
    }

    @Test
    public void statusPageShowsChargingStateTemperatureAndVoltage() {
        // Charging, 312 tenths of a degree and 4200 mV.
        Device.battery(45, BatteryManager.BATTERY_STATUS_CHARGING, 312, 4200);
        Activity home = Device.launch();
        assertEquals("Charging", text(home, R.id.tvCharging));
        assertEquals("Temperature: 31.2 °C", text(home, R.id.tvTemperature));
        assertEquals("Voltage: 4200 mV", text(home, R.id.tvVoltage));
        // launchAt replaces the sticky intent with discharging, 300 and 4000, so the new screen
        // shows not charging, 30.0 °C and 4000 mV.
        home = launchAt(45);
        assertEquals("Not charging", text(home, R.id.tvCharging));
        assertEquals("Temperature: 30.0 °C", text(home, R.id.tvTemperature));
        assertEquals("Voltage: 4000 mV", text(home, R.id.tvVoltage));
    }
}
