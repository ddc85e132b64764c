/*
 * Parameters for forgetpass, sending a phone number and country with a fixed channel. Replies use
 * the default type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class ForgetPassParams extends BasicParams {
    private String phone;
    private String channel = "小霸王";
    private String country;
    public ForgetPassParams(String phone, String country) {
        super("forgetpass");
        this.phone = phone;
        this.country = country;
    }
}
