// Stand-in for EasyHttp (com.zhouyou.http.EasyHttp): keeps the base URL and the common headers and hands each POST on to OkHttp.
package com.zhouyou.http;

import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class EasyHttp {

    private static final EasyHttp INSTANCE = new EasyHttp();

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private volatile String baseUrl = "";

    private EasyHttp() {
    }

    public static EasyHttp getInstance() {
        return INSTANCE;
    }

    /**
     * Read at each request, so a change applies to the next POST.
     */
    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl == null ? "" : baseUrl;
        return this;
    }

    /**
     * Adds the headers to those sent with every request; a name already there takes the new value.
     */
    public synchronized EasyHttp addCommonHeaders(HttpHeaders headers) {
        if (headers != null) {
            commonHeaders.putAll(headers.toMap());
        }
        return this;
    }

    public static PostRequest post(String path) {
        return new PostRequest(path);
    }

    /**
     * The POST that PostRequest sends: base URL and path joined with exactly one '/', the common
     * headers, the body. A base URL OkHttp can't parse throws IllegalArgumentException.
     */
    public synchronized Call newPostCall(String path, RequestBody body) {
        String base = baseUrl;
        String tail = path == null ? "" : path;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        while (tail.startsWith("/")) {
            tail = tail.substring(1);
        }
        Request request = new Request.Builder()
                .url(base + "/" + tail)
                .headers(Headers.of(commonHeaders))
                .post(body != null ? body : RequestBody.create(null, new byte[0]))
                .build();
        return client.newCall(request);
    }
}
