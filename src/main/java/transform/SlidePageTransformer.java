/*
 * Alters only pages strictly between positions 0 and 1. Every other page is reset to full size and
 * opacity with no shift.
 */
package transform;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 向左滑动的滑动动画
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {

        float scale = 1;
        float x = 0;
        float alpha = 1;

        if (0 < position && position < 1) { //右侧布局界面 (0,1)
            // At position 0.5, scale is 0.75 + 0.5 × 0.25 = 0.875, alpha is 0.5, and the page
            // moves left by half its width.
            scale = 0.75f + (1 - Math.abs(position)) * (1 - 0.75f);
            x = -position * view.getWidth();
            alpha = 1 - position;
        }

        view.setAlpha(alpha);
        view.setTranslationX(x);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
