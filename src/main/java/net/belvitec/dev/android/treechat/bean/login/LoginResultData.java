/*
 * Groups a login response: the user part, the wangyiyun part and a token string, each null until
 * set.
 */
package net.belvitec.dev.android.treechat.bean.login;

/**
 * 登陆返回的实体
 */

public class LoginResultData {

    LoginUserData user;
    LoginWangyiyunData wangyiyun;


    /**
     * A separate value from the token inside wangyiyun; getToken() here never returns that one.
     */
    String token;


    public String getToken() {
        return token;
    }

    public LoginUserData getUser() {
        return user;
    }

    public LoginWangyiyunData getWangyiyun() {
        return wangyiyun;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setUser(LoginUserData user) {
        this.user = user;
    }

    public void setWangyiyun(LoginWangyiyunData wangyiyun) {
        this.wangyiyun = wangyiyun;
    }
}
