/*
 * Keeps the app's login state in a process-wide singleton. autoAuth logs in with the stored
 * account and password. When no account is stored, it registers one from the device UUID, stores
 * it with the default password and then logs in. Each network outcome clears the in-progress flag,
 * records or clears error details and calls setAuthorized, which notifies the AuthObserver
 * listeners. Both outcomes of logout run onLogout, which stores the device UUID as the account and
 * starts autoAuth again.
 */
package com.calrelix.auth;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calrelix.CommonDeviceInfo;
import com.calrelix.GsonUtils;
import com.calrelix.SharedPreferences.SharedPreferencesUtil;
import com.calrelix.SharedPreferences.UtilSharedPreferences;
import com.calrelix.base.HttpInterfaceResponseHandler;
import com.calrelix.base.HttpModelBase;
import com.calrelix.deviceinfo.UtilDeviceUUID;
import com.calrelix.http.HttpLogin;
import com.calrelix.http.HttpLogout;
import com.calrelix.http.HttpOpenLogin;
import com.calrelix.http.model.ModelOpenLogin;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

public class AuthManager {

    private boolean isAuthorized = false; //  系统是否合法

    /**
     * Set by autoAuth and cleared only in the login callbacks or on a registration failure, so a
     * second autoAuth while an attempt is pending returns at once.
     */
    private  boolean isAuthoring = false; // 正在验证系统的合法性

    private static AuthManager mInstance;

    /**
     * Holds the error body of the last failed login or registration; a successful login sets it
     * back to null.
     */
    private HttpModelBase mLoginErrorInfo; //登录错误信息

    /**
     * Holds the HTTP status of the last failure; a later success leaves it unchanged.
     */
    private int mErrorCode = 0;

    private AuthManager() {

    }

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls get the
     * same object.
     */
    public static AuthManager getInstance() {
        synchronized (AuthManager.class) {
            if (mInstance == null) {
                mInstance = new AuthManager();
            }
            return mInstance;
        }
    }

    public void autoAuth() {
        if (isAuthoring) {
            return;
        }

        isAuthoring = true;
        MyApplication application = MyApplication.getInstance();
        // A null default makes "nothing stored" come back as null, which selects the register
        // branch below.
        String account = getAccount(null);
        log("autoAuth account = " + account);
        if (account != null) {//状态机1
            // Falls back to the default password when none is stored.
            String password = UtilSharedPreferences.getPrefString(application, AuthConfig.PreferenceKeys.PASSOWRD, AuthConfig.DEFAULT_PASSWORD);
            loginAccount(account, password);
        } else {//状态机2
            registerByUUID();
        }
    }

    public boolean isManualLogin() {
        // The non-short-circuit & evaluates both sides. The result is true only when authorized
        // and the stored account (or "" if none) differs from the device UUID.
        return AuthManager.getInstance().isAuthorized() & !AuthManager.getInstance().getAccount("").equals(UtilDeviceUUID.getDeviceUUID());
    }

    private void loginAccount(String account, String password) {
        log("loginAccount");
        new HttpLogin().login(account, password, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                log("loginAccount succ");
                // The flag is cleared before setAuthorized, so a listener that reacts to the
                // result by calling autoAuth is not turned away.
                isAuthoring = false;
                mLoginErrorInfo = null;
                setAuthorized(true);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                log("loginAccount fail");
                mErrorCode = statusCode;
                isAuthoring = false;
                // When deserialization yields null, the status survives only in mErrorCode and
                // isAccountInvalid returns false.
                mLoginErrorInfo = GsonUtils.jsonDeserializer(responseBody, HttpModelBase.class);
                if(mLoginErrorInfo != null){
                    mLoginErrorInfo.statusCode = statusCode;
                }
                setAuthorized(false);
            }
        });
    }

    private void registerByUUID() {
        log("registerByUUID ");
        // Sends the device UUID with source uuid, plus the brand, the model and a device id from
        // CommonDeviceInfo.
        new HttpOpenLogin().register(UtilDeviceUUID.getDeviceUUID(), AuthConfig.RegisterSource.UUID, CommonDeviceInfo.getBrand(), CommonDeviceInfo.getModel(), CommonDeviceInfo.getDeviceUUID(),
                new HttpInterfaceResponseHandler<ModelOpenLogin>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, ModelOpenLogin modelOpenLogin) {
                        log("registerByUUID succ");
                        //注册成功后使用默认密码登录
                        setAccount(modelOpenLogin.account,  AuthConfig.DEFAULT_PASSWORD);
                        // The account is stored before login so that later autoAuth calls and the
                        // 401 re-login can reuse it; isAuthoring stays set until loginAccount's
                        // callback clears it.
                        loginAccount(modelOpenLogin.account,AuthConfig.DEFAULT_PASSWORD);
                        MobclickAgent.onProfileSignIn(modelOpenLogin.account,AuthConfig.RegisterSource.UUID);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, HttpModelBase errorInfo, Throwable throwable) {
                        // No account was stored, so the next autoAuth tries to register again.
                        mErrorCode = statusCode;
                        mLoginErrorInfo = errorInfo;
                        log("registerByUUID fail");
                        isAuthoring = false;
                        setAuthorized(false);
                    }

                    @Override
                    public Class<ModelOpenLogin> getClassObj() {
                        return ModelOpenLogin.class;
                    }
                });
    }

    /**
     * A null account or password removes its key instead of storing null.
     */
    public void setAccount(String account, String password) {
        if(account == null){
            SharedPreferencesUtil.remove(AuthConfig.PreferenceKeys.ACCOUNT, Context.MODE_MULTI_PROCESS);
        }else {
            SharedPreferencesUtil.setString(AuthConfig.PreferenceKeys.ACCOUNT, account, Context.MODE_MULTI_PROCESS);
        }

        if(password == null){
            SharedPreferencesUtil.remove(AuthConfig.PreferenceKeys.PASSOWRD);
        }else {
            SharedPreferencesUtil.setString(AuthConfig.PreferenceKeys.PASSOWRD, password);
        }
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    /**
     * Listeners are notified on every call, even when the value does not change, synchronously on
     * the calling thread.
     */
    public void setAuthorized(boolean authorized) {
        log("setAuthorized " + authorized);
        AuthManager.this.isAuthorized = authorized;
        if(authorized){
            AuthObserver.getInstance().notifyAuthSuccess();
        }else{
            AuthObserver.getInstance().notifyAuthFailure();
        }
    }

    private void onLogout() {
        MobclickAgent.onProfileSignOff();
        // After this the stored account is the device UUID with the default password, so autoAuth
        // takes the login branch instead of registering, unless the UUID is null, in which case
        // the key is removed.
        setAccount(UtilDeviceUUID.getDeviceUUID(),AuthConfig.DEFAULT_PASSWORD);
        autoAuth();
    }

    public void logout() {
        // The server's answer is ignored: both outcomes run onLogout, so local state is reset even
        // when the request fails.
        new HttpLogout().logout(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                onLogout();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onLogout();
            }
        });
    }

    private void log(String info) {
        Log.d(AuthManager.class.getSimpleName(), info);
    }
    @Nullable
    public String getAccount(String defaultValue) {
        return SharedPreferencesUtil.getString(AuthConfig.PreferenceKeys.ACCOUNT, defaultValue, Context.MODE_MULTI_PROCESS);
    }

    public String getPassword(String defaultValue) {
        return SharedPreferencesUtil.getString(AuthConfig.PreferenceKeys.PASSOWRD, defaultValue, Context.MODE_MULTI_PROCESS);
    }

    public HttpModelBase getLoginErrorInfo() {
        return mLoginErrorInfo;
    }

    public boolean isAccountInvalid() {
        // Matches only when the last failure body carried the invalid-account code;
        // TextUtils.equals treats a null error_code as no match.
        return mLoginErrorInfo != null && TextUtils.equals(mLoginErrorInfo.error_code, AuthConfig.CODE_INVALID_ACCOUNT);
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
