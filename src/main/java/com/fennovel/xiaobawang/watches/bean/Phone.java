/*
 * Pairs a country code with a phone number; the constructor's second argument is stored in
 * phoneNumber.
 */
package com.fennovel.xiaobawang.watches.bean;

public class Phone {
    public Phone(String phoneCountryCode, String phone) {
        this.phoneCountryCode = phoneCountryCode;
        this.phoneNumber = phone;
    }
    public String phoneCountryCode;
    public String phoneNumber;
}
