/*
 * Tells whether the app holds usage-stats access by asking AppOpsManager about its own uid and
 * package name.
 */
package com.android.battery.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

public class PermissionUtil {

    /** True when this app has usage access. */
    public static boolean checkOpsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports a mode instead of throwing; any mode other than MODE_ALLOWED,
        // including the default one, counts as no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
