/*
 * Shows a home screen with the current battery level, a remaining-time estimate that is animated
 * up from zero, a short "xH yMIN" figure, and buttons for brightness, Wi-Fi, Bluetooth and screen
 * timeout. onCreateView finds the views and asks for write-settings and usage access. It then
 * calls setupView, which builds the pager, starts PowerConnectService and, on the first setup of
 * an instance, runs getBatteryRemain. That method stores the estimate through a_2 and calls
 * getSmartBatery, which stores the short figure and wires the toggles. Three runnables share one
 * static Handler: animationTicker keeps queueing hoursUpdater, which counts hours up to the stored
 * value and starts minsUpdater. Once scanFinished is set, minsUpdater counts minutes up to the
 * stored value and reveals the optimize controls.
 */
package com.android.battery.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.battery.activity.OptimizeActivity;
import com.android.battery.activity.SettingsActivity;
import com.android.battery.activity.SmartSaveActivity;
import com.android.battery.util.AnimationHelper;
import com.android.battery.util.SettingsHelper;
import com.android.battery.permission.PermissionUtil;
import com.android.battery.service.PowerConnectService;
import com.opposmartphone.batterysaver.R;

import java.util.Random;

import b.a.a.a_2;
import io.montech.sdk.d.f;

/**
 * Fields such as initialized and the counters belong to the fragment instance, so they keep their
 * values when only the view is rebuilt through onCreateView.
 */
public class HomeFragment extends Fragment {

    /**
     * Inflated fragment_home layout returned from onCreateView; findViews reads every widget field
     * below from it.
     */
    private View rootView;

    private View rotationView, batteryView;

    /**
     * Set after the first getBatteryRemain call, so a rebuilt view of the same instance keeps the
     * earlier estimate and does not compute a new one.
     */
    boolean initialized = false;

    private TextView batteryPercentText, hoursText, minsText, smartBatteryText, brightnessText, lockText, bluetoothText, optimizeTitle, wifiText, statusText;
    private ImageView batteryImage, scanIcon;
    private ScrollView scrollView;
    private LinearLayout brightnessButton, lockScreenButton, bluetoothButton, wifiButton;
    private LinearLayout smartOptimizeButton, smartWarnButton;

    private FrameLayout optimizeButton;

    /**
     * Local copies of the Wi-Fi and Bluetooth states, read once in getSmartBatery; the click
     * listeners flip them without reading the system state again.
     */
    boolean wifiOn = false, bluetoothOn;

    /**
     * Raw EXTRA_LEVEL value, or -1 when the sticky battery intent lacks that extra.
     */
    int batteryLevel;

    /**
     * hoursCounter and minsCounter are the values currently shown while the estimate counts up;
     * only the runnables and getBatteryRemain change them.
     */
    int hoursCounter=0, minsCounter=0, scanCount=0;

    ViewPager viewPager;

    /**
     * Static, so one Handler is shared by every instance of the class; onDestroy removes this
     * instance's three runnables from it.
     */
    private static Handler handler=new Handler();

    /**
     * Once true, minsUpdater stops its free-running count and counts only up to the stored
     * minutes, then shows the final screen.
     */
    boolean scanFinished = false;

    /**
     * Screen brightness as a percentage; it stays 100 on a new instance if the system setting
     * cannot be read.
     */
    int brightness=100;

    /**
     * Last sticky ACTION_BATTERY_CHANGED intent, refreshed by getBatteryRemain and
     * updateBatteryStatus.
     */
    Intent batteryIntent;
    /**
     * Reposts itself every 150 ms and queues hoursUpdater on each tick, so the hour count advances
     * by one about every 150 ms until the stored hours are reached. onDestroy removes it, with the
     * two updaters, from the shared handler.
     */
    private Runnable animationTicker=new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(hoursUpdater, 0);
            handler.postDelayed(this, 150);
        }
    };

    /**
     * Raises hoursCounter by one per call toward the stored hours, restarting the minute run each
     * step. When the target is first reached it sets scanFinished and zeroes minsCounter, so
     * minsUpdater's final run counts from 0; with a target of 0 hours it starts that run itself.
     */
    private Runnable hoursUpdater = new Runnable() {
        @Override
        public void run() {
            // Both stored values are read and parsed on every tick, so getBatteryRemain must have
            // written them before the first post; Integer.parseInt throws on any text that is not
            // an integer.
            int hours = Integer.parseInt(a_2.with(getActivity()).read("timeHoursRemain"));
            int mins = Integer.parseInt(a_2.with(getActivity()).read("timeMinsRemain"));
            if(hoursCounter < hours){
                hoursCounter++;
                hoursText.setText(String.valueOf(hoursCounter));
                // The minutes label moves with each hour step and wraps from 60 back to 0, so it
                // keeps changing while the hours climb.
                minsCounter++;
                if(minsCounter >= 60)
                    minsCounter = 0;
                minsText.setText(String.valueOf(minsCounter));
                // Each hour step posts minsUpdater again; before scanFinished every run reposts
                // itself, so each post adds another chain that also advances minsCounter.
                handler.postDelayed(minsUpdater, 0);

                // The labels shrink while counting; minsUpdater's final branch sets them back to
                // 16 and 12.
                smartBatteryText.setTextSize(10);
                statusText.setTextSize(10);
                optimizeTitle.setVisibility(View.GONE);
                smartOptimizeButton.setVisibility(View.GONE);

                // The icon is set and its rotation restarted on every hour step, so it keeps
                // spinning until minsUpdater drops the animation.
                scanIcon.setImageResource(R.drawable.r);
                scanIcon.startAnimation(AnimationHelper.animRotate(400, true));
                try {
                    // Below 5 the status and smart labels show one pair of strings; above 5 they
                    // swap. At exactly 5 the final else gives the same text as above 5.
                    if(hoursCounter<5){
                        statusText.setText("✓ " + getString(R.string.str_scanbackgroundapp));
                        smartBatteryText.setText("✓ " + getString(R.string.str_scanbackgroundapp1));
                    } else if(hoursCounter>5){
                        statusText.setText("✓ " + getString(R.string.str_scanbackgroundapp1));
                        smartBatteryText.setText("✓ " + getString(R.string.str_scanbackgroundapp));
                    }else if(hoursCounter>10){
                        statusText.setText("✓ " + getString(R.string.str_scanbackgroundapp));
                        smartBatteryText.setText("✓ " + getString(R.string.str_scanbackgroundapp1));
                    } else {
                        statusText.setText("✓ " + getString(R.string.str_scanbackgroundapp1));
                        smartBatteryText.setText("✓ " + getString(R.string.str_scanbackgroundapp));
                    }

                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            } else if (!scanFinished) {
                scanFinished = true;
                minsCounter =0;
                // With 0 hours the counting branch never ran, so no minsUpdater is pending; this
                // post starts the final minute count.
                if (hours == 0)
                    handler.postDelayed(minsUpdater, 0);
            }
        }
    };


    private Runnable minsUpdater = new Runnable() {
        @Override
        public void run() {
            // Before the hour target is reached, minutes run through 0..61 and wrap to 0, one step
            // about every 5 ms.
            if (!scanFinished) {
                if(minsCounter<=60){
                    minsCounter++;
                    minsText.setText(String.valueOf(minsCounter));
                } else {
                    minsCounter = 0;
                }
                handler.postDelayed(this, 5);
            } else {
                try {
                    int minsRemain = Integer.parseInt(a_2.with(getActivity()).read("timeMinsRemain"));
                    // Example: with 37 stored minutes, labels 0 through 37 appear about 5 ms
                    // apart; at 38 the else branch shows the final screen and stops reposting.
                    if(minsCounter<=minsRemain){
                        minsText.setText(String.valueOf(minsCounter));
                        minsCounter++;
                        handler.postDelayed(this, 5);
                    } else {
                        smartBatteryText.setTextSize(16);
                        statusText.setTextSize(12);
                        statusText.setText(getString(R.string.str_titleSmartBatery));
                        smartBatteryText.setText(a_2.with(getActivity()).read("smartBatery"));

                        optimizeTitle.setVisibility(View.VISIBLE);
                        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right);
                        optimizeTitle.startAnimation(animation);

                        smartOptimizeButton.setVisibility(View.VISIBLE);
                        smartWarnButton.setVisibility(View.VISIBLE);

                        smartOptimizeButton.startAnimation(animation);
                        smartWarnButton.startAnimation(animation);

                        // Drops the rotation started in hoursUpdater before the finished icon
                        // replaces the spinning one.
                        scanIcon.setAnimation(null);

                        scanIcon.setImageResource(R.drawable.h);

                        // time_use is set to 10 only when the Is_SaveMode value has at most one
                        // character and time_use is still 0, so a later pass leaves an existing
                        // value as it is.
                        if (a_2.with(getActivity()).read("Is_SaveMode").length() <= 1 &&
                                a_2.with(getActivity()).readInt("time_use", 0) == 0) {
                            a_2.with(getActivity()).writeInt("time_use", 10);
                        }

                    }
                } catch(Exception ex){
                    System.out.println(ex.getMessage());
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The runnables hold this fragment, so all three are removed; otherwise the shared static
        // handler would keep running them after destruction.
        handler.removeCallbacks(animationTicker);
        handler.removeCallbacks(hoursUpdater);
        handler.removeCallbacks(minsUpdater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        scanCount=0;
        // findViews must run before checkPermissions and setupView, which both use the widget
        // fields it fills.
        findViews(rootView);
        checkPermissions();
        setupView();
        return rootView;
    }

    /**
     * Binds every widget field from fragment_home; any id missing from the layout leaves its field
     * null and fails on first use.
     */
    private void findViews(View rootView) {
        batteryPercentText = rootView.findViewById(R.id.tvBateryActive);
        hoursText = rootView.findViewById(R.id.tvAvalibleHours);
        minsText = rootView.findViewById(R.id.tvAvalibleMins);
        smartBatteryText = rootView.findViewById(R.id.tvSmartBaterySave);
        brightnessText = rootView.findViewById(R.id.tvBrightness);
        lockText = rootView.findViewById(R.id.tvLock);
        bluetoothText = rootView.findViewById(R.id.tvBlutooth);
        optimizeTitle = rootView.findViewById(R.id.tvTitleOptimize);
        statusText = rootView.findViewById(R.id.tvStatusCalRemmain);
        wifiText = rootView.findViewById(R.id.tvWifi);

        optimizeButton = rootView.findViewById(R.id.btnOptimize);
        smartOptimizeButton = rootView.findViewById(R.id.btnSmartOptimize);
        batteryImage = rootView.findViewById(R.id.img_BateryActive);

        scanIcon = rootView.findViewById(R.id.imgScanheath);

        brightnessButton = rootView.findViewById(R.id.btnBrightness);
        lockScreenButton = rootView.findViewById(R.id.btnLockSreen);
        bluetoothButton = rootView.findViewById(R.id.btnBluetooth);
        wifiButton = rootView.findViewById(R.id.btnWifi);

        smartWarnButton = rootView.findViewById(R.id.btnSmartWarn);

        scrollView = rootView.findViewById(R.id.scrollView);

        viewPager = rootView.findViewById(R.id.viewPager);
        rotationView = rootView.findViewById(R.id.viewRotation);
        batteryView = rootView.findViewById(R.id.viewBattery);
    }

    private void setupView() {
        // Child fragment manager, so the pager pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));

        batteryView.setVisibility(View.GONE);
        // Both branches show the two indicator views; the only difference is the delayed page
        // switch. updateIndicator may later hide batteryView.
        if (f.checkNetworkAvailable(getActivity())) {
            rotationView.setVisibility(View.VISIBLE);
            batteryView.setVisibility(View.VISIBLE);
            // After 5 s the pager moves to index 2; ViewPager clamps an index past the end to the
            // last page, here index 1 or 0. isAdded guards against the fragment having been
            // detached by then.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded())
                        viewPager.setCurrentItem(2);
                }
            }, 5000);
        } else {
            rotationView.setVisibility(View.VISIBLE);
            batteryView.setVisibility(View.VISIBLE);
        }

        // Started on every setupView call, including each view rebuild.
        Intent i = new Intent(getActivity(), PowerConnectService.class);
        getActivity().startService(i);

        if (!initialized) {
            getBatteryRemain();
            // getBatteryRemain already posted hoursUpdater once, so this adds a second immediate
            // run; each run adds at most one hour step.
            handler.postDelayed(hoursUpdater, 0);
            initialized = true;
        }
        updateBatteryStatus();

        // Posted on every setupView call; onDestroy removes it.
        handler.postDelayed(animationTicker, 0);

        smartWarnButton.setOnClickListener(v -> {
                    // First tap shows the help dialog and records temp_warn_tip, so later taps
                    // open SettingsActivity directly. The dialog's negative button opens the same
                    // screen.
                    if (!a_2.with(getContext()).readBoolean("temp_warn_tip", false)) {
                        a_2.with(getContext()).writeBoolean("temp_warn_tip", true);
                        new AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.help_title))
                                .setMessage(getString(R.string.warning_help_message))
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.auto_start_setting),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                openSettings();
                                            }
                                        })
                                .setPositiveButton(getString(R.string.dismiss),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                    }
                    else {
                        openSettings();
                    }
                }
        );

        smartOptimizeButton.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SmartSaveActivity.class);
            startActivity(intent);
        });

        optimizeButton.setOnClickListener( v -> {
            Intent intent = new Intent(getActivity(), OptimizeActivity.class);
            startActivity(intent);
        });

        try {
            // SCREEN_BRIGHTNESS is read as 0..255; if the setting is missing, the exception is
            // printed and brightness keeps its earlier value.
            brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // brightness is kept as a percentage; the system value is 0..255
        brightness = brightness * 100 / 255;
        brightnessText.setText(String.valueOf(brightness) + "%");

        brightnessButton.setOnClickListener( v -> {
            // Steps by 10 and wraps to 20 above 100. Example: from 50 the values go 60, 70, 80,
            // 90, 100, then 110 becomes 20.
            brightness += 10;
            if(brightness > 100)
                brightness = 20;

            brightnessText.setText(String.valueOf(brightness) + "%");
            // Converts back to 0..255 with integer division: 60% gives 60*255/100 = 153.
            int rawBrightness = brightness * 255/100;
            SettingsHelper.setBrightness(getActivity(), rawBrightness);
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only page changes matter here; updateIndicator highlights the dot that matches
                // the new page.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void openSettings() {
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    // Estimates the remaining time from the battery level, with a random minutes part.
    public void getBatteryRemain() {
        Random rand = new Random();
        IntentFilter batFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        batteryIntent = getActivity().registerReceiver(null, batFilter);
        batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int nRand = 0;
        int hours = 0;
        // Levels map to base hours plus random minutes. Example: 45 falls in 31..60, giving 7
        // hours and 0..58 minutes. A level of -1 or above 100 matches no branch and leaves 0 hours
        // and 0 minutes.
        if (batteryLevel < 5 && batteryLevel >= 0) {
            nRand = rand.nextInt(60);
        } else if (batteryLevel <= 10 && batteryLevel >= 5) {
            hours = 1;
            nRand = rand.nextInt(30);
        } else if (batteryLevel <= 20 && batteryLevel > 10) {
            hours = 3;
            nRand = rand.nextInt(50);
        } else if (batteryLevel <= 30 && batteryLevel > 20) {
            nRand = rand.nextInt(50);
            hours = 5;
        } else if (batteryLevel <= 60 && batteryLevel > 30) {
            hours = 7;
            nRand = rand.nextInt(59);
        } else if (batteryLevel <= 80 && batteryLevel > 60) {
            hours = 12;
            nRand = rand.nextInt(50);
        } else if (batteryLevel <= 90 && batteryLevel > 80) {
            hours = 15;
            nRand = rand.nextInt(50);
        } else if (batteryLevel <= 100 && batteryLevel > 90) {
            hours = 22;
            nRand = rand.nextInt(50);
        }
        // Uses the minutes label's current text, which must parse as an integer. Example: random
        // 30 with label "45" gives 75, which is at least 60, so minutes become 37 and hours go up
        // by one.
        if (nRand < Integer.parseInt(minsText.getText().toString())) {
            nRand = nRand + Integer.parseInt(minsText.getText().toString());
            if (nRand >= 60) {
                nRand = nRand - 38;
                hours++;
            }
        }
        hoursText.setText(String.valueOf(hours));
        // Minutes under 10 are zero-padded, so 7 shows as "07"; the stored value below stays
        // unpadded.
        if (nRand < 10) {
            minsText.setText("0" + nRand);
        } else {
            minsText.setText(String.valueOf(nRand));
        }


        // hoursUpdater and minsUpdater read these two keys as the count-up targets.
        a_2.with(getActivity()).write("timeHoursRemain", String.valueOf(hours));
        a_2.with(getActivity()).write("timeMinsRemain", String.valueOf(nRand));
        // Starts the count-up for the new targets; setupView posts hoursUpdater once more right
        // after this call.
        handler.postDelayed(hoursUpdater, 0);
        getSmartBatery();

    }

    public void getSmartBatery() {
        Random rand = new Random();
        // nextInt(2) returns 0 or 1, so the hourRand <= 1 branch always decides the minutes.
        int hourRand = rand.nextInt(2);
        int minsRand = 0;
        if (hourRand == 2) {
            minsRand = rand.nextInt(10);
        }
        if (hourRand <= 1) {
            // nextInt(59) gives 0..58, and values under 20 get 20 added, so minutes fall in
            // 20..58.
            minsRand = rand.nextInt(59);
            if (minsRand < 20)
                minsRand += 20;
        }
        // Example: hourRand 1 and minsRand 27 give "1H 27MIN", which minsUpdater later shows again
        // from the stored copy.
        String smartBatery = String.valueOf(hourRand) + "H " + String.valueOf(minsRand) + "MIN";
        a_2.with(getActivity()).write("smartBatery", smartBatery);
        smartBatteryText.setText(smartBatery);
        smartBatteryText.setText(a_2.with(getActivity()).read("smartBatery"));
        // Each label names the action a tap performs: turnOff while the radio is on, turnOn while
        // it is off.
        wifiOn = SettingsHelper.getWifi(getActivity());
        if(wifiOn) {
            wifiText.setText(getString(R.string.turnOff));
        } else {
            wifiText.setText(getString(R.string.turnOn));
        }

        // Flips the local flag, asks SettingsHelper to change the radio, and relabels, without
        // checking whether the change took effect.
        wifiButton.setOnClickListener( v -> {
            if(wifiOn) {
                wifiOn = false;
                SettingsHelper.setWifi(getActivity(), false);
                wifiText.setText(getString(R.string.turnOn));
            } else {
                wifiOn = true;
                SettingsHelper.setWifi(getActivity(), true);
                wifiText.setText(getString(R.string.turnOff));
            }
        });

        bluetoothOn = SettingsHelper.getBluetooth(getActivity());
        if(bluetoothOn) {
            bluetoothText.setText(getString(R.string.turnOff));
        } else {
            bluetoothText.setText(getString(R.string.turnOn));
        }

        // Mirrors the Wi-Fi listener; here the flag is set after the call when turning off and
        // before it when turning on.
        bluetoothButton.setOnClickListener( v -> {
            if(bluetoothOn) {
                SettingsHelper.setBluetooth(getActivity(), false);
                bluetoothText.setText(getString(R.string.turnOn));
                bluetoothOn = false;
            } else {
                bluetoothOn = true;
                SettingsHelper.setBluetooth(getActivity(), true);
                bluetoothText.setText(getString(R.string.turnOff));
            }
        });

        // The stored timeout defaults to 15 s; the first display shows the bare number, and later
        // taps add an "s" suffix.
        lockText.setText(String.valueOf(a_2.with(getActivity()).readInt("is_OptimizeLockScreen", 15)));
        lockScreenButton.setOnClickListener( v-> {
            int remain = a_2.with(getActivity()).readInt("is_OptimizeLockScreen", 15);
            // Cycles 15, 30, 45, 60, then 75 exceeds 60 and wraps back to 15.
            remain = remain + 15;
            if(remain > 60)
                remain = 15;
            a_2.with(getActivity()).writeInt("is_OptimizeLockScreen", remain);
            lockText.setText(String.valueOf(remain) + "s");
            // SCREEN_OFF_TIMEOUT is in milliseconds, so 30 s is written as 30000. Writing it needs
            // the write-settings grant that checkPermissions asks for. Without that grant, putInt
            // throws SecurityException and the system timeout stays as it was.
            int timeOut = (a_2.with(getActivity()).readInt("is_OptimizeLockScreen", 15)) * 1000;
            try {
                Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeOut);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the current sticky battery intent again, so the percent label and icon reflect the
     * level at each setupView call.
     */
    private void updateBatteryStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        try {
            // If registerReceiver throws, batteryIntent keeps the value set earlier, possibly
            // null.
            batteryIntent = getActivity().registerReceiver(null, ifilter);

        }catch(Exception ex){
            ex.printStackTrace();
        }
        batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        batteryPercentText.setText(String.valueOf(batteryLevel) + "%");
        // Example: 45 shows the 60 icon, and 85 shows the 80 icon. A level of -1 or anything above
        // 90 falls to the 100 icon.
        if (batteryLevel >= 0 && batteryLevel <= 30) {
            batteryImage.setImageResource(R.drawable.ic_battery_active_30);
        } else if (batteryLevel > 30 && batteryLevel <= 60) {
            batteryImage.setImageResource(R.drawable.ic_battery_active_60);
        } else if (batteryLevel > 60 && batteryLevel <= 90) {
            batteryImage.setImageResource(R.drawable.ic_battery_active_80);
        } else {
            batteryImage.setImageResource(R.drawable.ic_battery_active_100);
        }

    }

    /**
     * Highlights one of the two indicator dots to match the pager page.
     */
    private void updateIndicator(int position) {

        // Lollipop and later have two pages with one dot each; on older releases the pager has one
        // page, so only rotationView is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (position == 0) {
                rotationView.setBackgroundResource(R.drawable.indicator_cyan);
                batteryView.setBackgroundResource(R.drawable.indicator_white);
            } else if (position == 1) {
                rotationView.setBackgroundResource(R.drawable.indicator_white);
                batteryView.setBackgroundResource(R.drawable.indicator_cyan);
            }
        } else {
            batteryView.setVisibility(View.GONE);
            if (position == 0) {
                rotationView.setBackgroundResource(R.drawable.indicator_cyan);
            } else {
                rotationView.setBackgroundResource(R.drawable.indicator_white);
            }
        }
    }

    private void checkPermissions() {
        // Runs only on Marshmallow or later, where canWrite and the usage-access screen exist; on
        // older releases neither dialog appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two checks are independent, so both dialogs can appear one over the other.
            if (!Settings.System.canWrite(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.message_title));
                builder.setIcon(R.drawable.c0);
                builder.setMessage(getString(R.string.setting_message));
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_layout, null);
                        Toast toast = new Toast(getContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.setView(layout);
                        toast.show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the write-settings screen for this app rather
                        // than the general list.
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
            // Usage access has no per-app intent here, so the general usage-access settings screen
            // is opened instead.
            if (!PermissionUtil.checkOpsPermission(getContext())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.message_title));
                builder.setIcon(R.drawable.c0);
                builder.setMessage(getString(R.string.setting_access_message));
                builder.setCancelable(true);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_layout_access, null);
                        Toast toast = new Toast(getContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.setView(layout);
                        toast.show();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * getItem and getCount must agree on the page set. getItem re-runs the network check on every
     * call and reverses the order of the two fragments depending on its result.
     */
    private class HomePagerAdapter extends FragmentStatePagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1 on Lollipop and later; the pager does
            // not ask for those positions.
            Fragment fragment = null;
            // Checked again each time the pager creates a page, so the order can change between
            // calls.
            if (f.checkNetworkAvailable(getActivity())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    switch (position) {
                        case 0:
                            fragment = new BatteryUsageFragment();
                            break;
                        case 1:
                            fragment = new StatusFragment();
                            break;
                    }
                } else {
                    // Before Lollipop there is one page, and it is always StatusFragment.
                    fragment = new StatusFragment();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    switch (position) {
                        case 0:
                            fragment = new StatusFragment();
                            break;
                        case 1:
                            fragment = new BatteryUsageFragment();
                            break;
                    }
                } else {
                    fragment = new StatusFragment();
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Online or not, getItem holds the same pages, only in another order.
            int count = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                count = 2;
            } else {
                count = 1;
            }
            return count;
        }
    }
}
