/*
 * Generic wrapper for the server's JSON reply, with a status event, a describe message and a data
 * payload of type T. fromJson uses Gson with a hand-built parameterized type, so the payload is
 * turned into the requested class instead of a generic map.
 */
package net.belvitec.dev.android.treechat.Http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ApiResult<T> {

    private String describe;

    private String event;

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    /**
     * Builds the type ApiResult<clazz> so Gson fills data with a clazz instance; for example,
     * fromJson(json, User.class) gives an ApiResult whose data is a User.
     */
    public static ApiResult fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeObject(ApiResult.class, clazz));
    }

    /**
     * The owner type is null because ApiResult is a top-level class.
     */
    static ParameterizedType typeObject(final Class raw, final Type... args) {

        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    public boolean isOk() {
        // True only when event is exactly "SUCCESS"; a null, empty or differently cased value
        // gives false.
        return !TextUtils.isEmpty(event) && event.equals("SUCCESS");
    }



    @Override
    public String toString() {
        // event is printed as code and describe as msg.
        return "ApiResult{" +
                "code='" + event + '\'' +
                ", msg='" + describe + '\'' +
                ", data=" + data +
                '}';
    }
}
