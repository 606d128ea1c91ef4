package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

/**
 * An official message: getMessageNotRead sends the unread count with the latest content,
 * getOfficialMessage a list of content with the sender's head image.
 */
public class OfficalMessageData implements Serializable {
    private int count;
    private String content;
    private String head;

    public int getCount() {
        return count;
    }

    public String getContent() {
        return content;
    }

    public String getHead() {
        return head;
    }
}
