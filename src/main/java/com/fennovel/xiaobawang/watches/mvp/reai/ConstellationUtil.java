/*
 * Turns a "year-month-day" birthday string into a Constellation by parsing the second and third
 * dash-separated fields, and returns null for a null or empty string.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.app.Activity;
import android.text.TextUtils;

import com.fennovel.xiaobawang.watches.bean.Constellation;

public class ConstellationUtil {
    public static Constellation birthdayToConstellation(Activity activity,String birthday){
        Constellation constellation = null;
        if(!TextUtils.isEmpty(birthday)){

            int month = 0;
            int day = 0;
            try {
                String[] split = birthday.split("-");
                month = Integer.parseInt(split[1]);
                day = Integer.parseInt(split[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            constellation = Constellation.getInstance(activity, month, day);
        }
        return constellation;
    }
}
