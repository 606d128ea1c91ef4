package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

/**
 * One report reason from getReportContent: its id, sent back with reportUser, and its text.
 */
public class ReportData implements Serializable {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
