/*
 * Holds two Strings, accid and token, from a login result; both are null until set, and the
 * setters take any value without checks.
 */
package net.belvitec.dev.android.treechat.bean.login;

import java.io.Serializable;

/**
 * 登陆返回的网易云信accid 和 token
 */
public class LoginWangyiyunData  implements Serializable {


    private String accid;
    private String token;




    public String getAccid() {
        return accid;
    }

    public String getToken() {
        return token;
    }



    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setToken(String token) {
        this.token = token;
    }


}
