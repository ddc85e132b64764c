/*
 * Runs each Volley request through OkHttp and turns the reply into Volley's HttpResponse. For
 * every call a client is derived from the shared one with the request's timeout, the URL is passed
 * through SocketAddressSwitcher.httpUrl, and the merged headers are set. Only POST carries a body,
 * and every other method is sent as GET. A ReaiRequest is sent as JSON, or as a multipart form
 * when it has a file; any other request sends its own body bytes with its own content type.
 */
package com.android.volley.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 使用 OkHttp 执行 Volley 请求。ReaiRequest 以 JSON 发送，带文件时以 multipart 表单发送（json、file 两部分）
 */
public class OkHttpStack extends BaseHttpStack {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        int timeout = request.getTimeoutMs();
        // newBuilder keeps mClient's connection pool and dispatcher, so only the timeouts differ
        // for this call; one value serves as the connect, read and write limit.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(SocketAddressSwitcher.httpUrl(request.getUrl()));
        Map<String, String> headers = new HashMap<>(additionalHeaders);
        // Request headers are put after the additional ones, so when both have the same name the
        // request's value wins.
        headers.putAll(request.getHeaders());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value, so each name is sent once.
            builder.header(header.getKey(), header.getValue());
        }

        if (request.getMethod() == Request.Method.POST) {
            builder.post(createBody(request));
        } else {
            builder.get();
        }

        Response response = client.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        Headers h = response.headers();
        for (int i = 0; i < h.size(); i++) {
            responseHeaders.add(new Header(h.name(i), h.value(i)));
        }
        // bytes() reads the whole body into memory and closes it, so the response holds no open
        // stream afterwards.
        byte[] content = response.body() == null ? null : response.body().bytes();
        return new HttpResponse(response.code(), responseHeaders, content);
    }

    private static RequestBody createBody(Request<?> request) throws AuthFailureError {
        if (request instanceof ReaiRequest) {
            ReaiRequest reaiRequest = (ReaiRequest) request;
            File file = reaiRequest.getFile();
            if (file == null) {
                // With no file the JSON string is the whole body, encoded as UTF-8 per the media
                // type.
                return RequestBody.create(JSON, reaiRequest.getJson());
            }
            // The form has two parts: "json" with the text, then "file" with the file's name and
            // raw bytes.
            return new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("json", reaiRequest.getJson())
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .build();
        }
        byte[] body = request.getBody();
        // A null body becomes an empty array, so a POST always has a body object.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body == null ? new byte[0] : body);
    }
}
