/*
 * Constants shared by the auth code: the password given to newly registered accounts, the error
 * code that marks an invalid account, registration source names and the preference keys for stored
 * credentials.
 */
package com.calrelix.auth;

public class AuthConfig {

    //生成默认密码
    public static final String DEFAULT_PASSWORD = "123456";

    //如果系统返回以下错误代码，则表明账号无效
    public static final String CODE_INVALID_ACCOUNT = "90000";


    //注册账户账户来源
    public static class RegisterSource {
        public static final String UUID = "uuid";
        public static final String PHONE = "phone";
        public static final String QQ = "qq";
        public static final String WECHAT = "weixin";
    }

    //本地存储集的键值
    public static class PreferenceKeys {
        public static final String ACCOUNT = "user_account";
        public static final String PASSOWRD = "password";
    }

}
