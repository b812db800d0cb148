/*
 * Hosts the home screen: on first creation the activity fills its whole content area with a
 * HomeFragment.
 */
package com.android.battery.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.battery.home.HomeFragment;

/**
 * The launcher: shows the home screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, because the fragment manager restores the HomeFragment it already
        // holds and a second replace would add a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HomeFragment())
                    .commit();
        }
    }
}
