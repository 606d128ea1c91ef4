// Stand-in for NIM's AuthService (com.netease.nimlib.sdk.auth.AuthService): login, answered through the returned future.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    InvocationFuture<LoginInfo> login(LoginInfo info);
}
