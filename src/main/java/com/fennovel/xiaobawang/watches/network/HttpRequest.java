/*
 * Volley request that POSTs a parameter object to a fixed service endpoint and turns the binary
 * reply into a typed result. The headers carry the command and version from the params, and
 * getJson and getFile expose the params as JSON and their optional file. parseNetworkResponse
 * decodes the body with EntityDecoder before Gson builds the result. Results and errors reach the
 * NetworkListener until cancel clears it.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.http.ReaiRequest;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.network.http.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.http.response.BasicResult;

import common.utils.GsonFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest<T extends BasicResult> extends Request<T> implements ReaiRequest {

    private NetworkListener<T> mListener;
    private final BasicParams params;

    public HttpRequest(BasicParams params, NetworkListener<T> listener) {
        super(Method.POST, "http://203.0.113.79/serviceapi", null);
        this.mListener = listener;
        this.params = params;
        // Caching is off, which matches parseNetworkResponse passing no cache entry to
        // Response.success.
        this.setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("cmd", params.getCmd());
        headers.put("version",params.getVersion());
        headers.put("licence", "YOUR_LICENCE");
        return headers;
    }

    @Override
    public String getJson() {
        return GsonFactory.newInstance().toJson(params);
    }

    @Override
    public File getFile() {
        return params.getFile();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Only HTTP 200 bodies are decoded; every other status becomes a NetworkError.
        if(response.statusCode == 200) {
            try {
                EntityDecoder decoder = new EntityDecoder().decode(response.data);
                String json;
                T result;
                // A nonzero state code, or a caller that only asks for BasicResult, gets a result
                // built from JSON holding just the code: for state code 3 Gson parses {"code":3}.
                // Only a zero code with a richer response class reads the decoded JSON and gets
                // the decoded file attached.
                if(decoder.stateCode == 0) {
                    if(params.getResponsePojo() != BasicResult.class) {
                        Gson gson = GsonFactory.newInstance();
                        result = (T) gson.fromJson(decoder.json,params.getResponsePojo());
                        result.file = decoder.file;
                    }
                    else {
                        json = String.format("{\"code\":%d}", decoder.stateCode);
                        Gson gson = GsonFactory.newInstance();
                        result = (T) gson.fromJson(json, params.getResponsePojo());
                    }
                }
                else {
                    json = String.format("{\"code\":%d}", decoder.stateCode);
                    Gson gson = GsonFactory.newInstance();
                    result = (T) gson.fromJson(json, params.getResponsePojo());
                }
                return Response.success(result, null);
            }
            catch (ParseError e) {
                e.printStackTrace();
                return Response.error(e);
            }
        }
        else {
            return Response.error(new NetworkError());
        }

    }

    @Override
    protected void deliverResponse(T response) {
        if(null != mListener)
            mListener.onSuccess(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if(null != mListener) {
            mListener.onError(error);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Clearing the listener after super.cancel() means that deliverResponse and deliverError
        // drop any result or error that still arrives.
        mListener = null;
    }
}
