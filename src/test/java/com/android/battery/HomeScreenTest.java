/*
 * Drives the home screen through MainActivity and checks what it shows and does: the battery level
 * and its icon bucket, the remaining-time estimate and its stored values, the Wi-Fi, Bluetooth,
 * lock and brightness buttons, the help and permission dialogs, the optimize buttons, and the
 * pager with its indicators. Each test sets the device state first, through Device, Robolectric
 * shadows, system settings or stored keys such as time_use, and then launches a new home screen,
 * because the screen reads that state while it is created.
 */
package com.android.battery;

import static com.android.battery.Device.drawable;
import static com.android.battery.Device.launchAt;
import static com.android.battery.Device.assertOpened;
import static com.android.battery.Device.tap;
import static com.android.battery.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.android.battery.activity.MainActivity;
import com.android.battery.activity.OptimizeActivity;
import com.android.battery.activity.SettingsActivity;
import com.android.battery.activity.SmartSaveActivity;
import com.android.battery.home.BatteryUsageFragment;
import com.android.battery.home.HomeFragment;
import com.android.battery.home.StatusFragment;
import com.opposmartphone.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import b.a.a.a_2;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The Robolectric application, whose system services are the same ones the screens under test
     * receive.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Resolver for the system settings table that the lock and brightness buttons write.
     */
    private final ContentResolver settings = app.getContentResolver();

    @Test
    public void showsBatteryLevelAndItsBucketIcon() {
        // Pairs each level with the icon expected at the edge of its bucket: 30 still shows the 30
        // icon, 31 moves to the 60 icon, 90 still shows the 80 icon and 91 moves to the 100 icon.
        int[][] levelAndIcon = {{30, R.drawable.ic_battery_active_30}, {31, R.drawable.ic_battery_active_60},
                {90, R.drawable.ic_battery_active_80}, {91, R.drawable.ic_battery_active_100}};
        for (int[] expected : levelAndIcon) {
            Activity home = launchAt(expected[0]);
            // The level text is the number with a percent sign, e.g. 30%.
            assertEquals(expected[0] + "%", text(home, R.id.tvBateryActive));
            assertEquals(expected[1], drawable(home.findViewById(R.id.img_BateryActive)));
        }
    }

    @Test
    public void remainingTimeCountsUpToTheEstimateThenShowsTheSmartEstimate() {
        // Each row is level, expected estimate hours, time_use written before launch, and time_use
        // expected afterwards; level 45 gives 7 hours with time_use going from 0 to 10, level 95
        // gives 22 with time_use staying 3, level 8 gives 1 with 0 going to 10.
        int[][] levelHoursTimeUseBeforeAfter = {{45, 7, 0, 10}, {95, 22, 3, 3}, {8, 1, 0, 10}};
        for (int[] run : levelHoursTimeUseBeforeAfter) {
            // Written before each launch so every run starts from a known time_use.
            a_2.with(app).writeInt("time_use", run[2]);
            a_2 stored = a_2.with(app);
            Activity home;
            // Launches until the estimate has at least 20 minutes to count.
            do {
                home = launchAt(run[0]);
            } while (Integer.parseInt(stored.read("timeMinsRemain")) < 20);
            // The hours depend only on the level buckets checked in
            // estimateHoursFollowTheLevelBuckets, so 45 gives 7, 95 gives 22 and 8 gives 1.
            assertEquals(String.valueOf(run[1]), stored.read("timeHoursRemain"));
            // After ten seconds of main-looper time the count-up has reached the stored hours and
            // minutes and the screen has switched to the smart estimate.
            Device.advance(10000);
            assertEquals(stored.read("timeHoursRemain"), text(home, R.id.tvAvalibleHours));
            assertEquals(stored.read("timeMinsRemain"), text(home, R.id.tvAvalibleMins));
            assertEquals(home.getString(R.string.str_titleSmartBatery), text(home, R.id.tvStatusCalRemmain));
            // The smart estimate is stored as text such as 1H 35MIN: zero or one hour and 20 to 59
            // minutes.
            assertTrue(stored.read("smartBatery").matches("[01]H [2-5][0-9]MIN"));
            assertEquals(stored.read("smartBatery"), text(home, R.id.tvSmartBaterySave));
            // Once the count is done, the optimize title and button become visible and the scan
            // image shows the drawable the test names.
            assertEquals(View.VISIBLE, home.findViewById(R.id.tvTitleOptimize).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.btnSmartOptimize).getVisibility());
            assertEquals(R.drawable.h, drawable(home.findViewById(R.id.imgScanheath)));
            // In these rows a starting 0 becomes 10 and a starting 3 stays 3.
            assertEquals(run[3], stored.readInt("time_use", 0));
        }
    }

    @Test
    public void leavingTheHomeScreenLeavesNothingScheduled() {
        // The sticky battery state must exist before setup, because the screen reads it while
        // being created.
        Device.battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // One second lets the screen's posted work begin before the screen is torn down.
        Device.advance(1000);
        home.pause().stop().destroy();
        Device.advance(10000);
        // Duration.ZERO here means the main looper holds no task at all, so nothing the screen
        // posted is still waiting ten seconds after destroy.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void estimateHoursFollowTheLevelBuckets() {
        MainActivity home = launchAt(50);
        // The fragment sits directly in the activity's content view, where MainActivity placed it.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Level and expected hours at both edges of each bucket: up to 4 gives 0, 5 to 10 give 1,
        // 11 to 20 give 3, 21 to 30 give 5, 31 to 60 give 7, 61 to 80 give 12, 81 to 90 give 15
        // and 91 to 100 give 22; -1 checks a level below the range.
        int[][] levelAndHours = {{-1, 0}, {4, 0}, {5, 1}, {10, 1}, {11, 3}, {20, 3}, {21, 5}, {30, 5}, {31, 7},
                {60, 7}, {61, 12}, {80, 12}, {81, 15}, {90, 15}, {91, 22}, {100, 22}};
        for (int[] expected : levelAndHours) {
            // Status 0 is passed unchanged, since only the level matters here; each call replaces
            // the sticky intent that getBatteryRemain reads.
            Device.battery(expected[0], 0, 300, 4000);
            ((TextView) home.findViewById(R.id.tvAvalibleMins)).setText("0");
            // Recomputes the estimate from the sticky intent just sent, with the minutes label set
            // to 0 first, and stores the hours under timeHoursRemain.
            fragment.getBatteryRemain();
            assertEquals("level " + expected[0], String.valueOf(expected[1]), a_2.with(home).read("timeHoursRemain"));
        }
    }

    @Test
    public void wifiButtonSwitchesWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so at launch the label offers to turn it off.
        wifi.setWifiEnabled(true);
        assertToggles(R.id.btnWifi, R.id.tvWifi, wifi::isWifiEnabled);
    }

    @Test
    public void bluetoothButtonSwitchesBluetooth() {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on through the shadow, so at launch the label offers to turn it off.
        shadowOf(bluetooth).setEnabled(true);
        assertToggles(R.id.btnBluetooth, R.id.tvBlutooth, bluetooth::isEnabled);
    }

    /** From on: the label names the next action, and each tap switches the radio. */
    private void assertToggles(int button, int label, BooleanSupplier on) {
        // A new screen, so the label is taken from the radio's state at launch.
        Activity home = launchAt(45);
        assertEquals(home.getString(R.string.turnOff), text(home, label));
        tap(home, button);
        assertFalse(on.getAsBoolean());
        assertEquals(home.getString(R.string.turnOn), text(home, label));
        tap(home, button);
        assertTrue(on.getAsBoolean());
        assertEquals(home.getString(R.string.turnOff), text(home, label));
    }

    @Test
    public void lockButtonCyclesTheScreenTimeout() throws Exception {
        Activity home = launchAt(45);
        // Before any tap the label shows 15 with no unit; after a tap it carries an s.
        assertEquals("15", text(home, R.id.tvLock));
        // Each tap moves to the next of 15, 30, 45 and 60 seconds and wraps from 60 back to 15,
        // storing the seconds under is_OptimizeLockScreen and writing seconds × 1000 as the
        // screen-off timeout, e.g. 30 gives 30000.
        for (int seconds : new int[] {30, 45, 60, 15}) {
            tap(home, R.id.btnLockSreen);
            assertEquals(seconds + "s", text(home, R.id.tvLock));
            assertEquals(seconds, a_2.with(home).readInt("is_OptimizeLockScreen", 0));
            assertEquals(seconds * 1000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        }
    }

    @Test
    public void brightnessStepsByTenAndWrapsPastHundred() throws Exception {
        // Each row is raw brightness, percent shown, percent after one tap, raw written.
        // Percentages truncate: 128 of 255 shows 50%, a tap gives 60% and writes 153; 230 shows
        // 90%, steps to 100% and writes 255; 242 shows 94%, and the step past 100 lands on 20% and
        // writes 51.
        int[][] rawShownNextRaw = {{128, 50, 60, 153}, {230, 90, 100, 255}, {242, 94, 20, 51}};
        for (int[] run : rawShownNextRaw) {
            // Written before launch because the screen reads the brightness while it is created.
            Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, run[0]);
            Activity home = launchAt(45);
            assertEquals(run[1] + "%", text(home, R.id.tvBrightness));
            tap(home, R.id.btnBrightness);
            assertEquals(run[2] + "%", text(home, R.id.tvBrightness));
            assertEquals(run[3], Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        }
    }

    @Test
    public void smartWarnShowsHelpOnFirstTapThenOpensSettings() throws Exception {
        Activity home = launchAt(45);
        tap(home, R.id.btnSmartWarn);
        // The first tap shows a help dialog instead of opening settings.
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.warning_help_message),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // Positive closes the help, opens nothing and stores temp_warn_tip as true.
        press(help, DialogInterface.BUTTON_POSITIVE);
        assertFalse(help.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(a_2.with(home).readBoolean("temp_warn_tip", false));

        // With temp_warn_tip set, a tap opens settings directly.
        tap(home, R.id.btnSmartWarn);
        // The latest dialog is still the help dialog, so this tap showed no new one.
        assertSame(help, ShadowDialog.getLatestDialog());
        assertOpened(home, SettingsActivity.class, R.string.settings);

        // Clearing the flag brings the help back; pressing negative this time still opens
        // settings.
        a_2.with(home).writeBoolean("temp_warn_tip", false);
        tap(home, R.id.btnSmartWarn);
        press(((AlertDialog) ShadowDialog.getLatestDialog()), DialogInterface.BUTTON_NEGATIVE);
        assertOpened(home, SettingsActivity.class, R.string.settings);
    }

    @Test
    public void optimizeButtonsOpenTheirScreens() throws Exception {
        Activity home = launchAt(45);
        // Ten seconds lets the estimate finish, so btnSmartOptimize is visible before it is
        // tapped.
        Device.advance(10000);
        tap(home, R.id.btnOptimize);
        assertOpened(home, OptimizeActivity.class, R.string.optimize);
        tap(home, R.id.btnSmartOptimize);
        assertOpened(home, SmartSaveActivity.class, R.string.smart_optimize);
    }

    @Test
    public void permissionPromptsShowTheirToastAndOpenTheirSettings() {
        // Both grants are denied before launch, so the screen raises both prompts while it is
        // created.
        deny(AppOpsManager.OPSTR_WRITE_SETTINGS);
        deny(AppOpsManager.OPSTR_GET_USAGE_STATS);
        Activity home = launchAt(45);
        // Per prompt: its message, the toast shown on positive, and the action and data of the
        // settings screen it opens; the usage access screen gets no data.
        Object[][] messageToastActionData = {
                {R.string.setting_message, R.string.toast_write_settings, Settings.ACTION_MANAGE_WRITE_SETTINGS, "package:" + app.getPackageName()},
                {R.string.setting_access_message, R.string.toast_usage_access, Settings.ACTION_USAGE_ACCESS_SETTINGS, null}};
        // The write-settings prompt comes first, then the usage access prompt.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < 2; i++) {
            AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            assertEquals(home.getString((int) messageToastActionData[i][0]),
                    ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            press(prompt, DialogInterface.BUTTON_POSITIVE);
            assertFalse(prompt.isShowing());
            assertEquals(home.getString((int) messageToastActionData[i][1]),
                    ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            // getNextStartedActivity consumes the intent, so the second pass sees the start made
            // by the second prompt.
            android.content.Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(messageToastActionData[i][2], opened.getAction());
            assertEquals(messageToastActionData[i][3], opened.getDataString());
        }
    }

    @Test
    public void permissionPromptOnlyWithoutTheGrantAndDismissClosesIt() {
        // With both grants in place the screen shows no prompt.
        launchAt(45);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Denying only usage access raises exactly one prompt on the next launch.
        deny(AppOpsManager.OPSTR_GET_USAGE_STATS);
        Activity home = launchAt(45);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Negative closes the prompt without opening any settings screen.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void pagerOrdersPagesByNetworkAndIndicatorsFollow() {
        Activity home = launchAt(45);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // With an active network the usage page comes first and the status page second.
        assertPages(pager, BatteryUsageFragment.class, StatusFragment.class);
        assertEquals(0, pager.getCurrentItem());
        // After five seconds the pager moves itself to the second page.
        Device.advance(5000);
        assertEquals(1, pager.getCurrentItem());
        // Cyan marks the page shown: the rotation indicator for page 0, the battery indicator for
        // page 1.
        assertIndicators(home, R.drawable.indicator_white, R.drawable.indicator_cyan);
        pager.setCurrentItem(0);
        assertIndicators(home, R.drawable.indicator_cyan, R.drawable.indicator_white);

        FragmentManager screens = ((MainActivity) home).getSupportFragmentManager();
        Fragment fragment = screens.findFragmentById(android.R.id.content);
        // Detaching and reattaching the home fragment rebuilds its view, so the pager is looked up
        // again and must hold two child views.
        screens.beginTransaction().detach(fragment).commitNow();
        screens.beginTransaction().attach(fragment).commitNow();
        pager = home.findViewById(R.id.viewPager);
        assertEquals(2, pager.getChildCount());

        // Removing the active network changes the page order only for screens launched after this.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        home = launchAt(45);
        pager = home.findViewById(R.id.viewPager);
        // Without a network the status page comes first.
        assertPages(pager, StatusFragment.class, BatteryUsageFragment.class);
        Device.advance(5000);
        // After five seconds this pager is still on page 0.
        assertEquals(0, pager.getCurrentItem());
    }

    private void deny(String op) {
        // MODE_ERRORED for this app's uid and package makes the op count as not allowed.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the tasks the click posted, such as the dismissal, before the test checks the
        // result.
        Device.advance(0);
    }

    private static void assertPages(ViewPager pager, Class<?>... pages) {
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(pages.length, adapter.getCount());
        for (int i = 0; i < pages.length; i++) {
            // getItem builds the page fragment for that position; only its class is compared.
            assertSame(pages[i], ((android.support.v4.app.FragmentStatePagerAdapter) adapter).getItem(i).getClass());
        }
    }

    private static void assertIndicators(Activity home, int rotation, int battery) {
        // Each indicator's drawable resource, as returned by Device.drawable.
        assertEquals(rotation, drawable(home.findViewById(R.id.viewRotation)));
        assertEquals(battery, drawable(home.findViewById(R.id.viewBattery)));
    }
}
