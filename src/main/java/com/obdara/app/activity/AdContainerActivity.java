/*
 * Hosts one content fragment chosen by the intent's video_type extra and configured from its
 * ad_json extra. onCreate sets the status bar and layout, then shows the black navigation bar with
 * a back button only for the story home type. It then builds the fragment through CsjAdCommponent,
 * parsing ad_json into DJXAdModel for the drama types. The fragment is added into
 * fragment_container; if no fragment results, a toast is shown and the activity finishes.
 */
package com.obdara.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdara.app.component.csj.CsjAdCommponent;
import com.obdara.app.ke.R;
import com.obdara.app.modes.DJXAdModel;

import app.update.AppUtils;

public class AdContainerActivity extends BaseActivity {
    /**
     * These are the accepted video_type values, compared by the switch in onCreate; any other
     * string yields no fragment.
     */
    public final static String DP_DRAW = "1";
    public final static String DP_GRID = "2";
    public final static String DP_DOUBLE_FEED = "3";
    public final static String DJX_DRAMA_HOME = "4";
    public final static String DJX_DRAW = "5";
    public final static String NOV_STORY_HOME = "6";
    public final static String DJX_DRAMA_DETAIL = "7";
    private RelativeLayout navLayout;
    private TextView titleView;
    private ImageView backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Theme.STATUS_BAR_COLOR);
        setContentView(R.layout.activity_ad_container);

        // 解析 video_type 参数
        String videoType = getIntent().getStringExtra("video_type");
        String adJson = getIntent().getStringExtra("ad_json");

        navLayout = findViewById(R.id.navLayout);
        // Only NOV_STORY_HOME keeps the navigation bar, so titleView and backView are looked up
        // and set only in that branch.
        if(!videoType.equals(NOV_STORY_HOME)){
            navLayout.setVisibility(View.GONE);
        }else{
            titleView = findViewById(R.id.navTitle);
            // Theme.TITLE_SIZE is text, so it is parsed to a float before being used as the title
            // size.
            float size = Float.parseFloat(Theme.TITLE_SIZE);
            titleView.setTextSize(size);
            titleView.setTextColor(Color.parseColor(Theme.TITLE_COLOR));
            navLayout.setBackgroundColor(Color.parseColor("#000000"));
            backView = findViewById(R.id.ivBack);
            backView.setImageResource(R.drawable.js_back);
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        Fragment fragment = null;
// 根据不同类型切换不同Fragment
        switch (videoType) {
            case DP_DRAW:
                // 创建DPDrawFragment
                fragment = CsjAdCommponent.getDPView();
                break;
            case DP_DOUBLE_FEED:
            // Grid and double feed share one factory, which receives the type string to tell them
            // apart.
            case DP_GRID:
                fragment = CsjAdCommponent.getDPGridView(videoType);
                break;
            case DJX_DRAMA_HOME:
            {
                // Gson builds the model through its no-argument constructor, so keys missing from
                // ad_json keep the field defaults, for example lockSet 2.
                DJXAdModel model = gson.fromJson(adJson, DJXAdModel.class);
                fragment = CsjAdCommponent.createDramaHome(this,model.getDefaultUnlock(),model.getLockSet(),model.getRewardId(),model.getCallbackUrl());
                break;
            }
            case DJX_DRAW:
            {
                DJXAdModel model = gson.fromJson(adJson, DJXAdModel.class);
                fragment = CsjAdCommponent.getDJXView(this,model.getDefaultUnlock(),model.getLockSet(),model.getRewardId(),model.getCallbackUrl());
                break;
            }
            case NOV_STORY_HOME:
                // The story home factory takes the raw JSON string rather than a parsed model.
                fragment = CsjAdCommponent.createStoryHome(this,adJson);
                break;
            case DJX_DRAMA_DETAIL: {
                DJXAdModel model = gson.fromJson(adJson,DJXAdModel.class);
                 fragment = CsjAdCommponent.openDramaDetail(this, model.getId(), model.getIndex(), model.getCurrentDuration(), "",model.getDefaultUnlock(),model.getLockSet(),model.getRewardId(),model.getCallbackUrl());
                 break;
            }
        }

        // 启动新Fragment
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "csj_video").commit();
        } else {
            // This is reached when the type matched no case or the factory returned null.
            AppUtils.showToast(this, "加载失败");
            finish();
        }
    }
}
