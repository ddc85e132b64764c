/*
 * Returns true for a null activity or any instance, subclasses included, of the login, splash,
 * get-message, register, choose-country and guide activities, and false for every other activity;
 * what true means is left to the caller.
 */
package com.fennovel.xiaobawang.watches.component;

import android.app.Activity;

import com.fennovel.xiaobawang.watches.activities.ChooseCountryActivity;
import com.fennovel.xiaobawang.watches.activities.GetMessageActivity;
import com.fennovel.xiaobawang.watches.activities.GuideActivity;
import com.fennovel.xiaobawang.watches.activities.LoginActivity;
import com.fennovel.xiaobawang.watches.activities.RegisterActivity;
import com.fennovel.xiaobawang.watches.activities.SplashActivity;

public class GestureLockFilter {

    public static boolean doFilter(Activity activity) {
        return activity == null
                || activity instanceof LoginActivity
                || activity instanceof SplashActivity
                || activity instanceof GetMessageActivity
                || activity instanceof RegisterActivity
                || activity instanceof ChooseCountryActivity
                || activity instanceof GuideActivity;
    }
}
