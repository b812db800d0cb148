/*
 * Collects per-app foreground time from UsageStatsManager for the 24 hours before the call,
 * turning each used package into an AppUsageStat. Every package it keeps is also written to the
 * debug log. The list comes back in the map's iteration order, unsorted, so callers that want the
 * most used app first must sort it themselves.
 */
package com.android.battery.util;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.util.Log;

import com.android.battery.model.AppUsageStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsageStatsUtil {

    private static final String TAG = "UsageStatsUtil";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The apps' foreground times over the last day, one entry per package that was used. Empty
     * when the system gives no stats, as without usage access.
     */
    public static List<AppUsageStat> printUsageStats(Context context) {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long end = System.currentTimeMillis();
        // Merges all records of one package in the window into a single UsageStats, so each
        // package appears at most once in the map.
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(end - DAY_MS, end);
        List<AppUsageStat> list = new ArrayList<>();
        for (UsageStats usage : stats.values()) {
            // Packages present in the window but with zero foreground time are skipped.
            if (usage.getTotalTimeInForeground() > 0) {
                Log.d(TAG, usage.getPackageName() + ": " + usage.getTotalTimeInForeground() + " ms");
                list.add(new AppUsageStat(usage.getPackageName(), usage.getTotalTimeInForeground()));
            }
        }
        return list;
    }
}
