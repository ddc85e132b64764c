package com.calrelix.http;

import com.calrelix.ConfigParams;
import com.calrelix.base.HttpInterfaceBaseConvertResponseBody;
import com.calrelix.base.HttpInterfaceResponseHandler;
import com.calrelix.http.model.ModelOpenLogin;
import com.loopj.android.http.RequestParams;

/**
 * Registers an account for an outside identity (device UUID, phone, QQ or WeChat). The reply
 * carries the account name to log in with.
 */
public class HttpOpenLogin extends HttpInterfaceBaseConvertResponseBody {

    /**
     * source is one of AuthConfig.RegisterSource; imei is the device id the phone reports.
     */
    public void register(String tpAccount, String source, String brand, String model, String imei,
                         HttpInterfaceResponseHandler<ModelOpenLogin> handler) {
        RequestParams params = new RequestParams();
        params.add(ConfigParams.TP_ACCOUNT, tpAccount);
        params.add(ConfigParams.FROM, source);
        params.add(ConfigParams.BRAND, brand);
        params.add(ConfigParams.MODEL, model);
        params.add(ConfigParams.IMEI, imei);
        post("/openLogin", params, handler);
    }
}
