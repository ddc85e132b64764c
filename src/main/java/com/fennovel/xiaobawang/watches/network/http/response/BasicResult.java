/*
 * Base HTTP response holding a status code and optional file bytes.
 */
package com.fennovel.xiaobawang.watches.network.http.response;

public class BasicResult {
    public int code;
    public byte[] file;
}
