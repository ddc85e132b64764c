package com.android.volley.http;

import java.io.File;

/**
 * 由 OkHttpStack 发送的请求：JSON 数据和可选的上传文件
 */
public interface ReaiRequest {

    String getJson();

    /**
     * @return 随请求上传的文件，没有时为 null
     */
    File getFile();
}
