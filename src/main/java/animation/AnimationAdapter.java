/*
 * Supplies empty start and repeat callbacks, so subclasses of this abstract listener need only
 * implement onAnimationEnd.
 */
package animation;

import android.view.animation.Animation;

/**
 * 系统动画适配器
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
