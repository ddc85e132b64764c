/*
 * Volley request with an empty GET URL whose body is the params serialized as JSON. The raw reply
 * is decoded as text and mapped by Gson onto the response class the params name. Delivery goes
 * through a NetworkListener that cancel clears.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;

import common.utils.GsonFactory;
import common.utils.MyLogger;

public class SocketRequest<T> extends Request<T> {

	private NetworkListener<T> mListener;
	private final BasicParams params;

	public SocketRequest(BasicParams params, NetworkListener<T> mListener) {
		super(Method.GET, "", null);
		this.mListener = mListener;
		this.params = params;
		this.setShouldCache(false);
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		String json = GsonFactory.newInstance().toJson(params);
		MyLogger.jLog().i(json);
		return json.getBytes();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
		String json = new String(networkResponse.data);
		MyLogger.jLog().i(json);
		// Without a registered listener the reply is not parsed and an error is returned instead,
		// so a request cancelled before parsing builds no result.
		if(null != mListener) {
			Gson gson = GsonFactory.newInstance();
			return Response.success((T) gson.fromJson(json,params.getResponsePojo()),null);
		}
		else {
			return Response.error(new VolleyError("没有注册Listener"));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if(null != mListener){
			mListener.onSuccess(response);
		}
	}

	@Override
	public void deliverError(VolleyError mError) {
		if(null != mListener){
			mListener.onError(mError);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		mListener = null;
	}
}
