/*
 * Callback that passes a chosen country code string to its receiver.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface onCountryCodeChoosedListener {

    void choosed(String code);
}
