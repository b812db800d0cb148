/*
 * Reads and switches device settings: Wi-Fi and Bluetooth on or off, and the screen brightness.
 * Each call goes straight to the platform manager or the system settings table and keeps no state,
 * so what a getter returns is whatever the device reports at that moment.
 */
package com.android.battery.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class SettingsHelper {

    public static boolean getWifi(Context context) {
        return wifiManager(context).isWifiEnabled();
    }

    public static void setWifi(Context context, boolean on) {
        // The boolean from setWifiEnabled is dropped, so getWifi is the way to learn whether the
        // switch took effect.
        wifiManager(context).setWifiEnabled(on);
    }

    /** Off on a device with no Bluetooth. */
    public static boolean getBluetooth(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Does nothing on a device with no Bluetooth. */
    public static void setBluetooth(Context context, boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        if (on) {
            adapter.enable();
        } else {
            adapter.disable();
        }
    }

    /** raw is the system's 0..255 brightness. Without the write-settings grant it stays as it was. */
    public static void setBrightness(Context context, int raw) {
        try {
            // Raw 153, for example, is 60% of the 255 full scale.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, raw);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static WifiManager wifiManager(Context context) {
        // Uses the application context, so the manager is not tied to the caller's activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
