/*
 * Starts PowerConnectService when the application process is created, skipping the start if
 * ServiceUtils reports that the service is already running.
 */
package com.android.battery.application;

import android.content.Intent;

import com.android.battery.service.PowerConnectService;

import io.montech.sdk.VolleyController;
import io.montech.sdk.util.ServiceUtils;

public class MainApplication extends VolleyController {


    /**
     * Set only when this class starts the service; stays null if the service was already running.
     */
    Intent serviceIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ServiceUtils.isRunning(this, PowerConnectService.class)) {
            serviceIntent = new Intent(getApplicationContext(), PowerConnectService.class);
            startService(serviceIntent);
        }
    }


}
