package com.zenlaza.smcq.utils;

import com.mf.sdk.http.HttpHelper;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous POST to the game server; the answer comes to the callback on OkHttp's thread.
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient();

    public static void sendRequestWithOkhttp(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(HttpHelper.target(url)).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
