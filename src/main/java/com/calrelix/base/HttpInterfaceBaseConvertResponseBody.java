/*
 * Adapts typed response callbacks to the text-based loopj client: each post, get, put and delete
 * overload wraps the caller's HttpInterfaceResponseHandler in a new ResponseHandlerProxy and
 * forwards to the auto-login superclass. The proxy receives the raw body as text. On failure it
 * parses the body into an HttpModelBase error model. On success it converts the body to the type
 * the handler reports through getClassObj before calling onSuccess: String bodies stay text, an
 * empty body becomes null, a body starting with "[" becomes a List of that class, and anything
 * else is parsed as one object.
 */
package com.calrelix.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.calrelix.GsonUtils;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.util.List;

public class HttpInterfaceBaseConvertResponseBody extends HttpInterfaceBaseAutoLogin {
    public enum RequestType {POST, GET, PUT, DELETE}

    protected void post(String url, RequestParams params, HttpInterfaceResponseHandler responseHandler) {
        super.post(url, params, new ResponseHandlerProxy(responseHandler));
    }

    protected void post(String url, HttpInterfaceResponseHandler responseHandler) {
        super.post(url, new ResponseHandlerProxy(responseHandler));
    }

    protected void get(String url, RequestParams params, HttpInterfaceResponseHandler responseHandler) {
        super.get(url, params, new ResponseHandlerProxy(responseHandler));
    }

    protected void get(String url, HttpInterfaceResponseHandler responseHandler) {
        super.get(url, new ResponseHandlerProxy(responseHandler));
    }

    protected void put(String url, RequestParams params, HttpInterfaceResponseHandler responseHandler) {
        super.put(url, params, new ResponseHandlerProxy(responseHandler));
    }

    protected void put(String url, HttpInterfaceResponseHandler responseHandler) {
        super.put(url, new ResponseHandlerProxy(responseHandler));
    }

    protected void delete(String url, RequestParams params, HttpInterfaceResponseHandler responseHandler) {
        super.delete(url, params, new ResponseHandlerProxy(responseHandler));
    }

    protected void delete(String url, HttpInterfaceResponseHandler responseHandler) {
        super.delete(url, new ResponseHandlerProxy(responseHandler));
    }

    /**
     * Each request builds its own proxy, so mResponseHandler is never shared between calls.
     */
    private class ResponseHandlerProxy<T> extends TextHttpResponseHandler {
        private HttpInterfaceResponseHandler<T> mResponseHandler;

        public ResponseHandlerProxy(HttpInterfaceResponseHandler<T> responseHandler) {
            this.mResponseHandler = responseHandler;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
            // Status, headers and the exception are passed on unchanged alongside the model parsed
            // from the error body.
            HttpModelBase modelBase = GsonUtils.jsonDeserializer(responseBody, HttpModelBase.class);
            mResponseHandler.onFailure(statusCode, headers, modelBase, error);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String jsonString) {
            // getClassObj is asked on every success because T is erased and the proxy cannot learn
            // the target type any other way.
            mResponseHandler.onSuccess(statusCode, headers, convertResponseBody(jsonString, mResponseHandler.getClassObj()));
        }

        private T convertResponseBody(String responseBody, Class<T> classObj) {
            String className = classObj.getCanonicalName();
            // Comparing canonical names matches only String.class; such handlers get the body as
            // is, even when it is empty or a JSON array.
            if ("java.lang.String".equals(className)) {
                return (T) responseBody;
            }

            // A null or empty body gives null to onSuccess without any parse attempt.
            if (TextUtils.isEmpty(responseBody)) {
                return null;
            }

            // Only the very first character is checked, so a body with whitespace before "[" takes
            // the single-object path.
            if (responseBody.startsWith("[")) {
                return convert2List(responseBody, classObj);
            }

            return GsonUtils.jsonDeserializer(responseBody, classObj);
        }

        // setup the type for list<T>
        public T convert2List(String responseBody, Class<T> convertClass) {
            // TypeToken<List<T>> yields the raw List because T is erased;
            // newParameterizedTypeWithOwner rebuilds List<convertClass> so Gson creates elements
            // of that class rather than maps. For convertClass Foo and the body [{…},{…}], the
            // result is a two-element List of Foo returned through T. A plain Gson instance is
            // used here, so lists follow Gson defaults rather than GsonUtils.
            ParameterizedType parameterized = $Gson$Types.newParameterizedTypeWithOwner(null, new TypeToken<List<T>>(){}.getRawType(), convertClass);
            Gson gson = new Gson();
            return gson.fromJson(responseBody,parameterized);
        }

    }
}
