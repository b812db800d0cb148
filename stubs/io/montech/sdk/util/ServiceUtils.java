// Stand-in for the outside SDK's service helper: tells from ActivityManager whether one of this
// app's services is running.
package io.montech.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

    public static boolean isRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getPackageName().equals(context.getPackageName())
                    && info.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
