/*
 * Builds one alert layout whose buttons, title text and remark area serve three display modes: a
 * plain alert, an update prompt with remark text, and a forced update with a single button.
 * Constructor texts and listeners are stored first and then applied by initViews, and each show
 * method overwrites the stored texts before showing. The width is set to five sixths of the screen
 * in onCreate and again in onShow, because the dialog is its own show listener. Visibility changes
 * made by one show method are not undone by another.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.update.AppUtils;

import com.obdara.app.ke.R;

public class MessageDialog extends Dialog implements DialogInterface.OnShowListener {

    private TextView leftButton;
    private TextView rightButton;
    /**
     * These defaults are used when the constructors get empty texts.
     */
    private String leftText = "取消";
    private String rightText = "确定";
    private Context context;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private String message;
    private TextView titleView;
    private LinearLayout contentLayout;
    private TextView contentView;
    private RelativeLayout normalPanel;
    private TextView forceUpdateButton;

    public MessageDialog(@NonNull Context context, String message,
                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Null texts keep the defaults 取消 and 确定.
        this(context, message, null, null, leftListener, rightListener);
    }

    public MessageDialog(@NonNull Context context, String message, String leftText, String rightText,
                         View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, R.style.mystyle);
        this.context = context;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.message = message;

        if (!TextUtils.isEmpty(leftText)) {
            this.leftText = leftText;
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText = rightText;
        }

        initViews();
        setOnShowListener(this);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        titleView = view.findViewById(R.id.text);
        titleView.setText(message);

        leftButton = view.findViewById(R.id.tv_left);
        leftButton.setText(leftText);
        rightButton = view.findViewById(R.id.tv_right);
        rightButton.setText(rightText);

        // This full-screen size is replaced by the width that onCreate and onShow set.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        setContentView(view);
        // With no left listener, the left button simply closes the dialog. With no right listener,
        // the right button gets no click handler at all.
        if (this.leftListener == null) {
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            leftButton.setOnClickListener(this.leftListener);
        }

        if (this.rightListener != null) {
            rightButton.setOnClickListener(this.rightListener);
        }

        contentLayout = view.findViewById(R.id.layout2);
        contentView = view.findViewById(R.id.tvContent);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        normalPanel = view.findViewById(R.id.rlNormalPanle);
        forceUpdateButton = view.findViewById(R.id.btnForceUpdate);
        // The force-update button shares the right listener, so both buttons lead to the same
        // action.
        if (this.rightListener != null) {
            forceUpdateButton.setOnClickListener(this.rightListener);
        }
    }

    public void adjustWidth() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final int screenWidth = AppUtils.getWindowWidth(getContext());
        // The integer division happens first: a width of 1080 gives 180 * 5 = 900, and 1085 also
        // gives 900 because the remainder is dropped.
        params.width = screenWidth / 6 * 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    /**
     * An empty message becomes 数据加载失败 and an empty right text becomes 重新加载, while an empty left
     * text keeps whatever left text is already stored.
     */
    public void showAlert(String message, String leftText, String rightText) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        } else {
            this.message = "数据加载失败";
        }
        if (!TextUtils.isEmpty(leftText)) {
            this.leftText = leftText;
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText = rightText;
        } else {
            this.rightText = "重新加载";
        }
        this.titleView.setText(this.message);

        ((TextView) findViewById(R.id.tvTitle)).setText(this.message);
        this.rightButton.setText(this.rightText);
        this.leftButton.setText(this.leftText);
        // The context must be an Activity, or this cast throws ClassCastException. A finishing
        // Activity skips the show.
        if (!((Activity) this.context).isFinishing()) {
            super.show();
        }
    }

    public void showUpdate(String message, String leftText, String rightText, String remark) {
        if (!TextUtils.isEmpty(message)) {
            this.message = message;
        } else {
            this.message = "发现最新版本";
        }
        if (!TextUtils.isEmpty(leftText)) {
            this.leftText = leftText;
        } else {
            this.leftText = "稍后再说";
        }
        if (!TextUtils.isEmpty(rightText)) {
            this.rightText = rightText;
        } else {
            this.rightText = "马上更新";
        }
        // The title view stays hidden afterwards, even for a later showAlert on the same dialog;
        // the message goes to the tvTitle view instead.
        this.titleView.setVisibility(View.GONE);

        ((TextView) findViewById(R.id.tvTitle)).setText(this.message);
        this.rightButton.setText(this.rightText);
        this.leftButton.setText(this.leftText);
        this.contentView.setText(remark);
        this.contentLayout.setVisibility(View.VISIBLE);
        if (!((Activity) this.context).isFinishing()) {
            super.show();
        }
    }

    /**
     * Hides the normal panel and shows the force-update button, which uses the right listener,
     * with the remark in the content area.
     */
    public void showForceUpdate(String remark) {
        this.titleView.setVisibility(View.GONE);
        this.normalPanel.setVisibility(View.GONE);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.forceUpdateButton.setVisibility(View.VISIBLE);
        this.contentView.setText(remark);
        if (!((Activity) this.context).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Applies the width again each time the dialog is shown.
        adjustWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        final int screenWidth = AppUtils.getWindowWidth(getContext());

        params.width = screenWidth / 6 * 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }
}
