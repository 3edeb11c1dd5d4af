/*
 * Shows a non-cancelable advertisement built from the shared ReplaceConfig.hongbaoMode settings,
 * as either a video or an image, and tapping the media opens its web address in WebActivity. The
 * close button checks only the closeEnabled flag. In the image form a Handler countdown sets that
 * flag when it reaches zero; in the video form a progress report of 0 reveals the button and sets
 * the flag. dismiss removes the pending countdown so it stops along with the dialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.replace.ReplaceConfig;

import com.obdara.app.activity.WebActivity;
import com.obdara.app.ke.R;
import com.obdara.app.modes.HongbaoMode;
import com.obdara.app.video.TexureviewVideo;

import com.bumptech.glide.Glide;
import player.VideoListener;

// 广告
public class AdDialog extends Dialog implements VideoListener {
    private Context context;

    private ImageView imageView;
    private TexureviewVideo videoView;
    private TextView closeButton;

    // 关闭按钮是否可用
    private boolean closeEnabled = false;

    private int countdown; // 倒计时

    public AdDialog(Context context) {
        super(context);
        this.context = context;
        final HongbaoMode mode = ReplaceConfig.hongbaoMode;

        // 使用 LayoutInflater 加载布局文件
        View dialogView = LayoutInflater.from(context).inflate(R.layout.ad_dialog_view, null);
        setContentView(dialogView);

        // 查找布局中的控件
        imageView = dialogView.findViewById(R.id.ad_image);
        videoView = dialogView.findViewById(R.id.ad_video);
        closeButton = dialogView.findViewById(R.id.ad_close);
        closeButton.setOnClickListener(v -> {
            if (closeEnabled) { // 如果关闭按钮可用，则关闭对话框
                dismiss();
            }
        });

        // 配置控件
        if (mode.getWtype().equals("2")) {
            videoView.setVisibility(View.VISIBLE);
            // 设置点击事件
            videoView.setOnClickListener(v -> openWebPage(mode.getAppid(), mode.getWurl()));
            videoView.setUrl(mode.getWscurl());
            videoView.setListener(this);
            videoView.start();
        } else {
            closeButton.setVisibility(View.VISIBLE);
            countdown = ReplaceConfig.hongbaoMode.getWtime(); // 获取倒计时秒数
            // 设置广告图标
            Glide.with(context).load(mode.getWscurl()).into(imageView);
            imageView.setVisibility(View.VISIBLE);

            // 设置点击事件
            imageView.setOnClickListener(v -> {
                openWebPage(mode.getAppid(), mode.getWurl());
            });
            // Java runs field initializers before this constructor body, so handler and
            // countdownTask are already set here, and the first tick runs right away.
            handler.post(countdownTask);
        }

        // Back presses and outside touches cannot close the dialog, so the close button is the
        // only way out.
        setCancelable(false);

        // 设置对话框的宽高
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // With an empty media address a fixed height of 800 pixels is used instead of wrapping the
        // content.
        if (TextUtils.isEmpty(mode.getWscurl())) {
            layoutParams.height = 800; // 设置固定高度
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(layoutParams);
    }

    Handler handler = new Handler();
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: a start of 3 shows 3秒, 2秒 and 1秒 one second apart, then, three seconds in,
            // unlocks the button and shows 关闭. A start of 0 or less unlocks at once.
            if (countdown > 0) {
                closeButton.setText(countdown + "秒");
                countdown--;
                handler.postDelayed(this, 1000); // 每秒更新一次
            } else {
                closeEnabled = true; // 启用关闭按钮
                closeButton.setText("关闭");
            }
        }
    };

    private void openWebPage(String appid, String wurl) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("titleText", "");
        intent.putExtra("url", wurl);
        context.startActivity(intent);
    }

    @Override
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask); // 移除 Runnable，避免内存泄漏
        }
        super.dismiss();

    }

    @Override
    public void initError() {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoView.start();
    }

    @Override
    public void onProgress(int progress) {
        // Other progress values leave the close button as it is.
        if (progress == 0) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText("关闭");
            closeEnabled = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public void onError(MediaPlayer mp, int what, int extra) {

    }
}
