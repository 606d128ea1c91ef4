/*
 * Server reply wrapper whose data payload is a list of T, with the same event and describe fields
 * as ApiResult. getCode/setCode and getMsg/setMsg are other names for the event and describe
 * fields. Both parsing methods give Gson a parameterized type, so each list element is turned into
 * the requested class.
 */
package net.belvitec.dev.android.treechat.Http;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class ApiResult4List<T> {
    private String describe;
    private String event;

    public String getCode() {
        return event;
    }

    public void setCode(String code) {
        this.event = code;
    }

    public String getMsg() {
        return describe;
    }

    public void setMsg(String msg) {
        this.describe = msg;
    }

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * typeArray builds the same type as typeObject, so this method and fromJson return the same
     * thing: ApiResult4List<clazz>, with data as List<clazz>.
     */
    public static ApiResult4List fromArrayJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeArray(ApiResult4List.class, clazz));
    }

    public static ApiResult4List fromJson(String json, Class clazz) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeObject(ApiResult4List.class, clazz));
    }

    /**
     * Returns raw<args...> with no owner type, the same as typeObject; it does not build an array
     * type.
     */
    static ParameterizedType typeArray(final Class raw, final Type... args) {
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
        // Calling equals on the literal avoids a NullPointerException when event is null, and a
        // missing event gives false.
        if ("SUCCESS".equals(event)) {
            return true;
        }
        return false;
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
