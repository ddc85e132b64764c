/*
 * Has the same fields, constructors and accessors as RegisterParams, but uses the "resetpwd" tag.
 * It holds a username, password, validation code and country with the fixed channel, and keeps the
 * BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * 重置密码Params
 */
public class ResetPwdParams extends BasicParams {
    private String channel = "小霸王"; // 渠道
    private String username; // 用户名
    private String userpwd; // 密码
    private String validcode; // 验证码
    private String country; // 国家码

    /**
     * Sets only channel; the other four fields stay null until their setters are called.
     */
    public ResetPwdParams() {
        super("resetpwd");
    }

    public ResetPwdParams(String username, String userpwd, String validcode, String country) {
        super("resetpwd");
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
     * Setters overwrite without checks, and channel has no accessor, so it always keeps its
     * literal.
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
