/*
 * Carries one record with an id, a type code, a user name and five head fields, the same set that
 * ProductionData and UserInfoData hold. Each method reads or writes one field with no checks, so
 * nulls and any int pass through unchanged; every field is an int or a String, so Serializable
 * covers them all.
 */
package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

public class EvaluateData implements Serializable {
    private int id;
    /**
     * An unset int reads back as 0, so a type of 0 cannot be told apart from one never filled in.
     */
    private int type;
    private int head_type;
    private String head;
    private int head_check;
    private String default_head;
    private String custom_head;
    private String user_name;

    public String getCustom_head() {
        return custom_head;
    }

    public String getDefault_head() {
        return default_head;
    }

    public String getHead() {
        return head;
    }

    public int getHead_check() {
        return head_check;
    }

    public int getHead_type() {
        return head_type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setCustom_head(String custom_head) {
        this.custom_head = custom_head;
    }

    public void setDefault_head(String default_head) {
        this.default_head = default_head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setHead_check(int head_check) {
        this.head_check = head_check;
    }

    public void setHead_type(int head_type) {
        this.head_type = head_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
