// Stand-in for EasyHttp's ApiException (com.zhouyou.http.exception.ApiException): a failed request, with the HTTP status (0 when none came back).
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause == null ? "HTTP " + code : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
