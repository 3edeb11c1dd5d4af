/*
 * Starts AdContainerActivity with the video_type and ad_json extras and checks what each type
 * shows. A known type hosts the csj_video fragment built from the JSON, and the story home type
 * adds its own nav bar. An unknown type shows a toast and closes.
 */
package com.obdara.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdara.app.TestApp;
import com.obdara.app.ke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdContainerActivityTest {

    @Before
    public void setUp() {
        // Resets shared state so settings from an earlier test do not leak in.
        TestApp.fresh();
    }

    private AdContainerActivity start(String type, String json) {
        Intent intent = new Intent().putExtra("video_type", type).putExtra("ad_json", json);
        return Robolectric.buildActivity(AdContainerActivity.class, intent).setup().get();
    }

    @Test
    public void knownTypeShowsItsFragmentFromTheAdJsonWithoutNavBar() {
        AdContainerActivity activity = start(AdContainerActivity.DJX_DRAMA_DETAIL, "{\"id\":42,\"index\":3}");
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("csj_video");
        // The fragment's view is a single TextView that names the id and index taken from ad_json.
        assertTrue(((TextView) fragment.getView()).getText().toString().contains("id 42, index 3"));
        assertEquals(View.GONE, activity.findViewById(R.id.navLayout).getVisibility());
    }

    @Test
    public void storyHomeShowsItsOwnNavBarAloneWhoseBackCloses() {
        AdContainerActivity activity = start(AdContainerActivity.NOV_STORY_HOME, "{}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navLayout).getVisibility());
        // With no action bar, the nav bar's back button is the only way out, and tapping it
        // finishes the activity.
        assertNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("csj_video") != null);
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownTypeWarnsAndCloses() {
        // A null ad_json with an unknown type still ends in the toast and the finish, not a crash.
        AdContainerActivity activity = start("9", null);
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
