/*
 * Immutable pairing of a package name with its foreground time in milliseconds, built from the
 * system's usage stats.
 */
package com.android.battery.model;

/**
 * One app's foreground time, in ms.
 */
public class AppUsageStat {

    private final String packagename;
    private final Long timeuse;

    public AppUsageStat(String packagename, Long timeuse) {
        this.packagename = packagename;
        this.timeuse = timeuse;
    }

    public String getPackagename() {
        return packagename;
    }

    public Long getTimeuse() {
        return timeuse;
    }
}
