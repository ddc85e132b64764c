/*
 * Fades a view in by animating its drawn alpha from 0 to 1 over one second.
 */
package common.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 简单的视图动画
 */
public class AnimationUtil {
    /**
     * In milliseconds.
     */
    private static final long FADE_DURATION = 1000;

    /**
     * 透明度从 0 到 1 渐显
     */
    public static void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(FADE_DURATION);
        view.startAnimation(animation);
    }
}
