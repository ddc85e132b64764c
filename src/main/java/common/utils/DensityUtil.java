package common.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

    /**
     * dp 转为 px，四舍五入，例如密度 3 时 30dp 为 90px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按屏幕宽度（px）给出滚轮的字号（px）：宽度的 1/20，例如 1080px 宽为 54px
     */
    public static int adjustFontSize(int screenWidth) {
        return screenWidth / 20;
    }
}
