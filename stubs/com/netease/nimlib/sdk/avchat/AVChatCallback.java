// Stand-in for NIM's AVChatCallback (com.netease.nimlib.sdk.avchat.AVChatCallback): the answer to one call-service request.
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
