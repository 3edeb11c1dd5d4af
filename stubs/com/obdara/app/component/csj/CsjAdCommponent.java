package com.obdara.app.component.csj;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.obdara.app.modes.NovAdModel;

/**
 * Stand-in for the pages of the CSJ content/ad SDK, an ad service that no registry serves. Each
 * call gives a plain fragment that names the content it stands for and the settings it got.
 */
public class CsjAdCommponent {

    public static Fragment getDPView() {
        return content("短视频 draw");
    }

    public static Fragment getDPGridView(String type) {
        return content("短视频 grid, type " + type);
    }

    public static Fragment createDramaHome(Activity activity, int defaultUnlock, int lockSet, String rewardId, String callbackUrl) {
        return content("短剧首页" + unlock(defaultUnlock, lockSet, rewardId, callbackUrl));
    }

    public static Fragment getDJXView(Activity activity, int defaultUnlock, int lockSet, String rewardId, String callbackUrl) {
        return content("短剧 draw" + unlock(defaultUnlock, lockSet, rewardId, callbackUrl));
    }

    public static Fragment createStoryHome(Activity activity, String json) {
        NovAdModel model = new Gson().fromJson(json, NovAdModel.class);
        return content("小说首页, id " + model.getId() + ", pageInt " + model.getPageInt() + ", bannerId " + model.getBannerId()
                + ", rewardId " + model.getRewardId() + ", pageId " + model.getPageId() + ", callbackUrl " + model.getCallbackUrl());
    }

    public static Fragment openDramaDetail(Activity activity, long id, int index, int currentDuration, String from,
                                           int defaultUnlock, int lockSet, String rewardId, String callbackUrl) {
        return content("短剧详情, id " + id + ", index " + index + ", currentDuration " + currentDuration + ", from " + from
                + unlock(defaultUnlock, lockSet, rewardId, callbackUrl));
    }

    private static String unlock(int defaultUnlock, int lockSet, String rewardId, String callbackUrl) {
        return ", defaultUnlock " + defaultUnlock + ", lockSet " + lockSet + ", rewardId " + rewardId + ", callbackUrl " + callbackUrl;
    }

    private static Fragment content(String text) {
        Fragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    public static class ContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText(getArguments().getString("text"));
            return view;
        }
    }
}
