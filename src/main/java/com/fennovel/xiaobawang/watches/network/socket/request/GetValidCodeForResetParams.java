/*
 * Parameters for getvalidcodeforreset, sending a phone number and country with a fixed channel.
 * They have the same fields as GetValidCodeParams under a different command.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class GetValidCodeForResetParams extends BasicParams {
    private String phone;
    private String channel = "小霸王";
    private String country;
    public GetValidCodeForResetParams(String phone, String country) {
        super("getvalidcodeforreset");
        this.phone = phone;
        this.country = country;
    }

}
