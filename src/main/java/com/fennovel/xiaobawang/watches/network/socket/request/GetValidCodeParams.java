/*
 * Parameters for getvalidcode, sending a phone number and country with a fixed channel. Replies
 * use the default BasicResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class GetValidCodeParams extends BasicParams {
    private String phone;
    private String channel = "小霸王";
    private String country;
    public GetValidCodeParams(String phone, String country) {
        super("getvalidcode");
        this.phone = phone;
        this.country = country;
    }

}
