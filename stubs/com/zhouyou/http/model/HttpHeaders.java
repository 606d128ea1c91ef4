// Stand-in for EasyHttp's HttpHeaders (com.zhouyou.http.model.HttpHeaders): named header values, in the order put.
package com.zhouyou.http.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(headers);
    }
}
