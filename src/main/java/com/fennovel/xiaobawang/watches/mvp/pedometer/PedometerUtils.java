/*
 * Estimates walking distance from height and step count, and calories from steps, weight and
 * minutes, using plain static arithmetic.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

public class PedometerUtils {

    /**
     * 根据身高,步数算距离
     *
     * @param height 身高
     * @param paces  步数
     */
    public static float getDistance(float height, int paces) {
        float distance = 0;
        // A height of exactly 154 or 174 takes the middle ratio 11/28, and height/7 is added once,
        // not per step. For example, height 170 and 1000 paces give 1870000/28 ≈ 66785.7 plus
        // about 24.3, about 66810, which is returned as about 0.668.
        if (height < 154) {
            distance = height * paces * 16 / 42 + height/7;
        } else if (height > 174) {
            distance = height * paces * 17 / 42 + height/7;
        } else {
            distance = height * paces * 11 / 28 + height/7;
        }
        return distance /= 100000;
    }

    /**
     * 根据步数,体重,时间用卡路里公式算卡路里
     *
     * @param count 每天的步数或每次运动的步数
     * @param kg    体重
     * @param min   时间（分钟）
     */
    public static float getCalorie(int count, int kg, int min) {
        if (min == 0) {
            return 0;
        }
        float mCalorie = 0;
        mCalorie = count * 0.53f + kg * 0.58f + min * 0.04f - 135;
        // The int cast truncates toward zero, keeping one decimal place.
        mCalorie = ((int) (mCalorie * 10)) / 10f;
        // Small inputs such as 100 steps, 40 kg and 10 min give 53 + 23.2 + 0.4 − 135 = −58.4,
        // which is raised to 0.1, so only min == 0 returns 0.
        if (mCalorie <= 0) {
            mCalorie = 0.1f;
        }
        return mCalorie;
    }
}
