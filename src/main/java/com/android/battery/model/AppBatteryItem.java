/*
 * Holds one app's entry for the usage grid as four strings fixed at construction. Only the package
 * name has a getter, which the adapter uses to fetch the icon and label.
 */
package com.android.battery.model;

/**
 * One app of the usage grid.
 */
public class AppBatteryItem {

    private final String packageName;
    private final String timeUse;
    private final String batteryUse;
    private final String percent;

    public AppBatteryItem(String packageName, String timeUse, String batteryUse, String percent) {
        this.packageName = packageName;
        this.timeUse = timeUse;
        this.batteryUse = batteryUse;
        this.percent = percent;
    }

    public String getPackageName() {
        return packageName;
    }
}
