/*
 * Single-method contract that sets up a view and a text view for a phone number.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.view.View;
import android.widget.TextView;

public interface DialPhoneHandler {
    void initDialPhone(View view, TextView textView, String phoneNmber);
}
