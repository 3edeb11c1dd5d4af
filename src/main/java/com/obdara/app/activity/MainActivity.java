/*
 * On start it sets up the share helper, places a WebFragment for the home tab's URL in the content
 * view, and starts an UpdateManager check against mainUrl. Two results come back to it. A grant
 * for request code 120 resumes the update download, and a successful crop shares the cropped
 * picture. Other code reaches the page through getWebFragment.
 */
package com.obdara.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obdara.app.fragment.WebFragment;
import com.obdara.app.ke.R;

import app.config.AppConfig;
import app.data.LayoutConfig;
import app.update.AppUtils;
import app.update.UpdateManager;
import share.ShareHelper;

/**
 * Shows the home tab's page and checks for updates.
 */
public class MainActivity extends BaseActivity {
    private WebFragment webFragment;
    private UpdateManager updateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ShareHelper keeps the first context it gets, and needs it to be this activity. The share
        // sheet's platforms are set up here, from the same resources that shareTo uses.
        ShareHelper.getInstance(this)
                .initWechat(getString(R.string.WX_APP_ID), getString(R.string.WX_AppSecret))
                .initQq(getString(R.string.QQ_APP_ID), getString(R.string.QQ_AppSecret))
                .setSinaAppKey(getString(R.string.SINA_APP_KEY));
        AppConfig config = AppConfig.getInstance(this);
        // Requires a bottom_nav element in the layout. home_index must be a valid index into its
        // items, for example 0 for the first tab, or get throws IndexOutOfBoundsException.
        LayoutConfig.Menu bottomNav = config.layoutConfig.getBottomNav();
        webFragment = WebFragment.newInstance(bottomNav.getItems().get(bottomNav.getHomeIndex()).getUrl());
        // Uses the window's content frame, so no layout resource is set.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webFragment).commit();
        updateManager = new UpdateManager(this);
        updateManager.checkUpdate(config.mainUrl);
    }

    public WebFragment getWebFragment() {
        return webFragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 120: the storage permission that a background update download waited for.
        if (requestCode == 120 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateManager.startDownload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop returns another result code and shares nothing.
        if (requestCode == AppUtils.REQUEST_CROP && resultCode == RESULT_OK) {
            ShareHelper.shareFromData();
        }
    }
}
