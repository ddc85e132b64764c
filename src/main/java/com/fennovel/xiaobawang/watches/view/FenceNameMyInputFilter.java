/*
 * Caps a text field at 8 bytes in GB18030 by computing the byte length the text would have after
 * the edit. An edit that would pass the cap is dropped whole by returning an empty string, e.g. 4
 * two-byte Chinese characters or 8 ASCII letters fit.
 */
package com.fennovel.xiaobawang.watches.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class FenceNameMyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            if ((dest.toString().getBytes("GB18030").length - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length
                    + source.toString().getBytes("GB18030").length) > 8) {
                return "";
            }
            if (source.length() < 1 && (dend - dstart >= 1)) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return source;
        }
        return source;
    }

}
