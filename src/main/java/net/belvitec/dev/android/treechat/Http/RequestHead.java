package net.belvitec.dev.android.treechat.Http;

import com.zhouyou.http.model.HttpHeaders;

import net.belvitec.dev.android.treechat.util.PrefsStore;

/**
 * Headers sent with every API request.
 */
public class RequestHead {

    /**
     * @param url the request path; every path gets the same headers
     * @return the stored login token under "token" ("" before any login)
     */
    public static HttpHeaders addHeaders(String url) {
        HttpHeaders headers = new HttpHeaders();
        headers.put("token", PrefsStore.getString("token", ""));
        return headers;
    }
}
