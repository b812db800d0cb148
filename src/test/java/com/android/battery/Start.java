/*
 * Sets the battery and brightness first and opens the launcher activity only afterwards, so the
 * screen is built against that state. After the clock is advanced, one recursive walk prints the
 * activity window and then each dialog still showing. The same decor view is then drawn to a
 * bitmap. The printout is a flat list: nesting never adds indent, and only dialog contents get two
 * spaces.
 */
package com.android.battery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as a device would: MainApplication, a sticky battery
 * broadcast (level from -Dlevel, 80 by default) and brightness, then the launcher activity from the
 * manifest. Prints the home screen's texts and images and the dialogs on top of it, and saves the screen to
 * target/home.png. Run: mvn -q test -Dtest=Start -Dlevel=45 (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.battery(Integer.getInteger("level", 80), BatteryManager.BATTERY_STATUS_DISCHARGING, 300, 4000);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        // Null when the manifest declares no launcher activity, and the next line then fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println(app.getClass().getName() + " started " + launch.getComponent().getClassName());
        Activity activity = Device.open(launch);
        // Runs work that startup posted for later, so it appears in the printed tree and the
        // image.
        Device.advance(10000);
        View screen = activity.getWindow().getDecorView();
        print(screen, "");
        // Robolectric keeps every dialog ever shown, dismissed ones included, so isShowing narrows
        // this to the ones still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE both return here, so nothing under a hidden parent is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // TextView is tested first, so buttons and other TextView subclasses print as text; an
        // empty TextView prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView && Device.drawable(view) > 0) {
            System.out.println(indent + name + " @drawable/" + view.getResources().getResourceEntryName(Device.drawable(view)));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
