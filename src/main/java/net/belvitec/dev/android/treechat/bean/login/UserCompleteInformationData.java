/*
 * Wraps a single package-private int, delFlag, with a getter and setter; it reads 0 until set.
 */
package net.belvitec.dev.android.treechat.bean.login;

import java.io.Serializable;

/**
 * 注册、编辑资料返回的实体
 */

public class UserCompleteInformationData implements Serializable{

    int delFlag;

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }
}
