/*
 * Names the screens the app can route to at start and keeps the current choice in a mutable
 * static, LOGIN by default.
 */
package com.calrelix;

public class Config {

    public static final String LOGIN = "LOGIN";
    public static final String LOGIN_CHOOSE = "LOGIN_CHOOSE";
    public static final String MAIN = "MAIN";

    public static String GO_ACTIVITY = LOGIN;

}
