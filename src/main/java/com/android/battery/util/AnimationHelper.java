/*
 * Builds a one-turn rotation for callers to start on a view themselves.
 */
package com.android.battery.util;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationHelper {

    /**
     * A full turn around the view's centre; repeats without end when repeat is true.
     */
    public static RotateAnimation animRotate(int durationMs, boolean repeat) {
        // Pivots at half the view's own width and height, so the view spins in place instead of
        // around its top-left corner.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMs);
        // Without repeat the animation plays one turn and stops.
        if (repeat) {
            animation.setRepeatCount(Animation.INFINITE);
        }
        return animation;
    }
}
