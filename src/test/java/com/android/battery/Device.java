/*
 * Test helpers standing in for the device: they post the sticky battery state that screens read,
 * launch MainActivity through its full lifecycle, run the main looper's clock forward, and read
 * texts and drawables off views. Each launch builds a new activity that reads the battery state as
 * it is created, so callers set the battery first and then launch.
 */
package com.android.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.battery.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The device's part, given as Robolectric gives it: the sticky battery broadcast, the launcher
 * opening the app and the screens it starts, the clock, a user's taps.
 */
final class Device {

    /**
     * The scale is always 100, so level is a percentage; each call replaces the sticky intent that
     * later launches read.
     */
    static void battery(int level, int status, int temperature, int voltage) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
    }

    static MainActivity launchAt(int level) {
        // Discharging, 300 tenths of a degree (30.0 °C) and 4000 mV, so tests that vary only the
        // level share the same other readings.
        battery(level, BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
        return launch();
    }

    static MainActivity launch() {
        // setup runs create, start, post-create, resume and visible, so the home fragment is
        // attached and its view built when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen that from started last, as the system would: that class, with its label. */
    static void assertOpened(Activity from, Class<?> screen, int label) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see two
        // different starts.
        Activity opened = open(shadowOf(from).getNextStartedActivity());
        assertSame(screen, opened.getClass());
        assertEquals(from.getString(label), opened.getTitle());
    }

    /** Starts the activity that an explicit intent names. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; an implicit intent has none and the call fails on
        // getComponent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static void advance(long ms) {
        // Runs every main-looper task due within the span, which is what fires posted and delayed
        // callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The drawable resource that a view shows as its image or background, 0 when it shows none. */
    static int drawable(View view) {
        // An ImageView is read through its image, any other view through its background.
        Drawable shown = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
        // getCreatedFromResId gives the resource id Robolectric recorded when it loaded the
        // drawable.
        return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
    }
}
