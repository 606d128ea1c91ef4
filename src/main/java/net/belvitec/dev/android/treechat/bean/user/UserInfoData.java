/*
 * Holds one user's profile: id, name, sex, birthday, signature, two push settings and the same
 * five head fields as EvaluateData and ProductionData. Each method reads or writes exactly one
 * field, with no checks and no effect on other fields, so a setter given null or any int stores it
 * unchanged.
 */
package net.belvitec.dev.android.treechat.bean.user;

import java.io.Serializable;

public class UserInfoData implements Serializable {

    private int id;
    /**
     * Five head fields kept side by side; setting one, such as custom_head, does not touch head or
     * the others, so keeping them in step is left to the caller.
     */
    private int head_type;
    private String head;
    private int head_check;
    private String default_head;
    private String custom_head;
    private String user_name;
    /**
     * The only long field here; it reads 0 until set.
     */
    private long birthday;
    private int sex;
    /**
     * private_push and official_push are separate ints with separate accessors, each 0 until set.
     */
    private int private_push;
    private String signature;
    private int official_push;
    public long getBirthday() {
        return birthday;
    }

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

    public int getOfficial_push() {
        return official_push;
    }

    public int getPrivate_push() {
        return private_push;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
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

    public void setOfficial_push(int official_push) {
        this.official_push = official_push;
    }

    public void setPrivate_push(int private_push) {
        this.private_push = private_push;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
