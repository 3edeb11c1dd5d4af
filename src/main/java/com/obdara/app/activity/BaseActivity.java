/*
 * Registers each activity with the AppManager singleton in onCreate and removes it in onDestroy,
 * before the superclass tears down, so registration spans the activity's life. Subclasses must
 * call super in both methods.
 */
package com.obdara.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import share.AppManager;

/**
 * Every screen of the app: registered with AppManager while it lives.
 */
public class BaseActivity extends AppCompatActivity {
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
