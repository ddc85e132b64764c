/*
 * Model contract that performs the phone-account bind and reports the outcome to a listener.
 */
package com.fennovel.xiaobawang.watches.mvp.bindphoneaccount;

public interface Bindmodel {
    void bindPhoneAccount(String userid, String userkey, String wxUserid, String countryCode, String account, String password,
            onBindPhoneAccountListener listener);
}
