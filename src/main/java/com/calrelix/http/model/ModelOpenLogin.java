package com.calrelix.http.model;

public class ModelOpenLogin {
    /**
     * The registered account; it logs in with AuthConfig.DEFAULT_PASSWORD.
     */
    public String account;
}
