// Stand-in for NIM's RequestCallback (com.netease.nimlib.sdk.RequestCallback): the answer to one service request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
