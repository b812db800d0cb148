/*
 * Reads the battery's state once, when the view is built, and shows whether it is charging, its
 * temperature and its voltage. It asks for the last sticky ACTION_BATTERY_CHANGED broadcast
 * instead of listening, so the values do not change while this view stays on screen; a newly built
 * view picks up the newer values.
 */
package com.android.battery.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.opposmartphone.batterysaver.R;

/**
 * The pager's status page: charging state, temperature and voltage from the sticky battery intent.
 */
public class StatusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_status, container, false);
        // Passing a null receiver registers nothing and just returns the latest sticky battery
        // intent; a temperature extra of 312 then shows as 31.2 and a voltage of 4200 as 4200.
        Intent battery = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing status extra falls back to unknown, which shows as not charging.
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging; discharging, not charging and unknown all show not
        // charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        ((TextView) rootView.findViewById(R.id.tvCharging)).setText(charging ? R.string.charging : R.string.not_charging);
        // The intent gives tenths of a degree Celsius and millivolts.
        ((TextView) rootView.findViewById(R.id.tvTemperature)).setText(getString(R.string.temperature,
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
        ((TextView) rootView.findViewById(R.id.tvVoltage)).setText(getString(R.string.voltage,
                battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)));
        return rootView;
    }
}
