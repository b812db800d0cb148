/*
 * Checks start-up of the application: creating the app starts PowerConnectService, while creating
 * it when the activity manager already lists that service as running starts nothing.
 */
package com.android.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.android.battery.service.PowerConnectService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsPowerConnectServiceOnlyWhenNotRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric has created the application before the test runs, so its first start request
        // is already queued; reading it also removes it from the queue.
        assertEquals(PowerConnectService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PowerConnectService.class);
        // Makes the activity manager report the service as running, the state that the app checks
        // before starting it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // Creates the application a second time by hand.
        app.onCreate();
        // Null means this second creation requested no service start.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
