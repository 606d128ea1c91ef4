// Stand-in for EasyHttp's PostRequest (com.zhouyou.http.request.PostRequest): one POST to base URL + path, sent through OkHttp.
package com.zhouyou.http.request;

import android.os.Handler;
import android.os.Looper;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class PostRequest {

    private final String path;
    private RequestBody body;

    public PostRequest(String path) {
        this.path = path;
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    /**
     * Sends the POST on OkHttp's threads. A 2xx answer calls onSuccess with the body text (T is
     * String at every caller); a network failure or another status calls onError. Both on the main
     * thread.
     */
    public <T> void execute(final CallBack<T> callBack) {
        // Unlike EasyHttp, whose execute returns a Disposable and by default parses the body as
        // its code/msg/data result, this stub returns nothing and passes the raw body text to
        // onSuccess.
        Call call;
        try {
            call = EasyHttp.getInstance().newPostCall(path, body);
        } catch (IllegalArgumentException e) {
            deliverError(callBack, new ApiException(e, 0));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callBack, new ApiException(e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody != null ? responseBody.string() : "";
                } catch (IOException e) {
                    deliverError(callBack, new ApiException(e, code));
                    return;
                }
                if (!response.isSuccessful()) {
                    deliverError(callBack, new ApiException(null, code));
                    return;
                }
                runOnMainThread(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callBack.onSuccess((T) text);
                    }
                });
            }
        });
    }

    private static void deliverError(final CallBack<?> callBack, final ApiException e) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callBack.onError(e);
            }
        });
    }

    private static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
