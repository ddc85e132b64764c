/*
 * Fetches the advert list with a GET to /adverts, passing the caller's typed handler to the
 * inherited get.
 */
package com.calrelix.ads.http;

import com.calrelix.base.HttpInterfaceBaseConvertResponseBody;
import com.calrelix.base.HttpInterfaceResponseHandler;

public class HttpAds extends HttpInterfaceBaseConvertResponseBody {
    public void getAdsList(HttpInterfaceResponseHandler<String> handler) {
        get("/adverts", handler);
    }
}
