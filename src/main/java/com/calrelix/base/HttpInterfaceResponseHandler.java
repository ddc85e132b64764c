/*
 * Typed request callbacks: getClassObj picks the type a success body is parsed into, and failures
 * get a parsed error model.
 */
package com.calrelix.base;

import cz.msebera.android.httpclient.Header;

public abstract class HttpInterfaceResponseHandler<T> {
    public abstract void onFailure(int statusCode, Header[] headers, HttpModelBase httpModelBase, Throwable error);

    public abstract void onSuccess(int statusCode, Header[] headers, T object);

    public abstract Class<T> getClassObj();
}
