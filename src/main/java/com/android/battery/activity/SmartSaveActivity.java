/*
 * An activity adding nothing to AppCompatActivity; the smart optimize button opens it.
 */
package com.android.battery.activity;

import android.support.v7.app.AppCompatActivity;

public class SmartSaveActivity extends AppCompatActivity {
}
