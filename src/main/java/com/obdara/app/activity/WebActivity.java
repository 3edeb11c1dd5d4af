/*
 * Sets the title from the intent and places a WebFragment for the url extra in the content frame.
 * A missing extra passes null through to both.
 */
package com.obdara.app.activity;

import android.os.Bundle;

import com.obdara.app.fragment.WebFragment;

/**
 * Shows the page in the extra "url", titled by the extra "titleText".
 */
public class WebActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titleText"));
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, WebFragment.newInstance(getIntent().getStringExtra("url"))).commit();
    }
}
