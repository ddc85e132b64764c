/*
 * Runs a multi-step exchange over one socket. A subclass calls newRequest to queue the next frame,
 * and SocketNetwork.performMultiRequest loops while hasNext, sending next() and handing each reply
 * to onResponse. hasNext starts false, so nothing is sent unless newRequest ran first.
 */
package com.android.volley.socket;

import android.util.Log;

/**
 * 多次请求请求体
 */
public abstract class MultiRequest {

    /**
     * 是否有下次请求
     */
    private boolean hasNext;

    /**
     * 下次请求的数据
     */
    private byte[] nextRequestData;

    // 判断是否有下次请求
    public boolean hasNext() {
        return hasNext;
    }

    public byte[] next() {
        return nextRequestData;
    }

    protected void newRequest(String data) {
        Log.i("kids", data);
        nextRequestData = data.getBytes();
        hasNext = true;
    }

    /**
     * Clears the flag before the subclass callback, so the loop stops unless that callback queues
     * another request.
     */
    public void onResponse(byte[] data) {
        hasNext = false;
        String response = new String(data);
        Log.i("kid", response);
        onResponse(response);
    }

    protected abstract void onResponse(String data);
}
