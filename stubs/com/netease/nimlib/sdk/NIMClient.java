// Stand-in for NIM's NIMClient (com.netease.nimlib.sdk.NIMClient): a plain sign-in service; an account with a token is signed in.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {

    /** onFailed code for a login without an account or a token. */
    private static final int CODE_INVALID_LOGIN = 302;

    private static volatile LoginInfo loginInfo;

    private static final AuthService AUTH_SERVICE = new AuthService() {
        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            return new InvocationFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (isValid(info)) {
                                loginInfo = info;
                                if (callback != null) {
                                    callback.onSuccess(info);
                                }
                            } else if (callback != null) {
                                callback.onFailed(CODE_INVALID_LOGIN);
                            }
                        }
                    });
                }
            };
        }
    };

    private NIMClient() {
    }

    /**
     * Starts the service; a valid info signs that account in at once, as an automatic login.
     */
    public static void init(Context context, LoginInfo info) {
        if (isValid(info)) {
            loginInfo = info;
        }
    }

    public static <T> T getService(Class<T> service) {
        if (service == AuthService.class) {
            return service.cast(AUTH_SERVICE);
        }
        throw new IllegalArgumentException("No stand-in for " + service.getName());
    }

    /** The account signed in last (by init or login), null before any. */
    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    private static boolean isValid(LoginInfo info) {
        return info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
    }
}
