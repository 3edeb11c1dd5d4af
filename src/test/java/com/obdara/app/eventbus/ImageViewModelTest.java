/*
 * Checks that a value set on ImageViewModel reaches a live-data observer right away;
 * observeForever needs no lifecycle owner.
 */
package com.obdara.app.eventbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageViewModelTest {

    @Test
    public void observerGetsTheValue() {
        ImageViewModel model = new ImageViewModel();
        List<Integer> seen = new ArrayList<>();
        model.getImageListLiveData().observeForever(seen::add);
        model.setImageList(7);
        assertEquals(List.of(7), seen);
    }
}
