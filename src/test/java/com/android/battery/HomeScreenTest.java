package com.android.battery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.opposmartphone.batterysaver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void showsBatteryLevelAndItsBucketIcon() {
        int[][] levelAndIcon = {{30, R.drawable.ic_battery_active_30}, {31, R.drawable.ic_battery_active_60},
                {90, R.drawable.ic_battery_active_80}, {91, R.drawable.ic_battery_active_100}};
        for (int[] expected : levelAndIcon) {
            Device.battery(expected[0], BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
            Activity home = Device.launch();
            assertEquals(expected[0] + "%", ((TextView) home.findViewById(R.id.tvBateryActive)).getText().toString());
            assertEquals(expected[1], Device.image((ImageView) home.findViewById(R.id.img_BateryActive)));
        }
    }
}
