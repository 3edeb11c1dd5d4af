/*
 * Builds MainActivity on a fresh application and checks two things. The first is the home page
 * taken from the shipped settings. The second is the upload sheet that the web view's chrome
 * client opens for file inputs.
 */
package com.obdara.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdara.app.TestApp;
import com.obdara.app.ke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        TestApp.fresh();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsTheHomePageOfTheShippedSettings() {
        assertEquals("https://www.example.com/", activity.getWebFragment().getUrl());
    }

    @Test
    public void uploadSheetPicturePicksAndCancelAnswersNull() {
        WebView webView = (WebView) activity.getWebFragment().getView();
        // The web fragment's view is the WebView, and its shadow exposes the chrome client the
        // activity installed.
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();

        // The chooser shows a sheet once the looper runs. Its first row starts an image picker for
        // result and leaves the callback waiting.
        chrome.onShowFileChooser(webView, answers::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // No answer is given while the picker is open.
        assertEquals(0, answers.size());

        chrome.onShowFileChooser(webView, answers::add, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Cancelling the sheet must answer the callback exactly once, with null rather than an
        // empty array.
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
