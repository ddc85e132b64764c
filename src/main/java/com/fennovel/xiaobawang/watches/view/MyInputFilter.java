package com.fennovel.xiaobawang.watches.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class MyInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // The limit is 12 bytes of GB18030 across the text that remains plus the insertion, e.g.
            // six Chinese characters or twelve ASCII letters. Longer input is dropped whole.
            int length = dest.toString().getBytes("GB18030").length + source.toString().getBytes("GB18030").length
                    - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
            if (length > 12) {
                return "";
            } else {
                return (source.length() < 1 && (dend - dstart) >= 1) ? dest.subSequence(dstart, dstart) : source;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return source;
    }
}
