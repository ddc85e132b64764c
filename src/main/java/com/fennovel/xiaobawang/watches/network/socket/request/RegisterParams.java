/*
 * Holds a username, password, validation code and country with the fixed channel under the
 * "register" tag. An instance is filled either at once through the four-argument constructor or
 * built empty and filled through the setters, and the getters read the values back. It keeps the
 * BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * 注册Params
 */
public class RegisterParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String username; // 用户名
    private String userpwd; // 密码
    private String validcode; // 验证码
    private String country; // 国家码

    /**
     * Leaves all four caller fields null until their setters run; only channel gets a value.
     */
    public RegisterParams() {
        super("register");
    }

    public RegisterParams(String username, String userpwd, String validcode, String country) {
        super("register");
        this.username = username;
        this.userpwd = userpwd;
        this.validcode = validcode;
        this.country = country;
    }

    public String getUsername() {
        return username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public String getValidcode() {
        return validcode;
    }

    /**
     * Setters overwrite without checks, and channel has no setter or getter, so it always keeps
     * its literal.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
