/*
 * Holds the user part of a login result: two package-private ints, id and existUser, both 0 until
 * set.
 */
package net.belvitec.dev.android.treechat.bean.login;

import java.io.Serializable;

/**
 * 登陆返回的user实体
 */

public class LoginUserData implements Serializable{


    int id;
    int existUser;


    public int getExistUser() {
        return existUser;
    }

    public int getId() {
        return id;
    }

    public void setExistUser(int existUser) {
        this.existUser = existUser;
    }

    public void setId(int id) {
        this.id = id;
    }
}
