/*
 * Wraps a single int online flag with a getter and setter; an unset flag reads as 0.
 */
package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

public class OnlineFlagData implements Serializable {

    private int onlineFlag;


    public int getOnlineFlag() {
        return onlineFlag;
    }

    public void setOnlineFlag(int onlineFlag) {
        this.onlineFlag = onlineFlag;
    }
}
