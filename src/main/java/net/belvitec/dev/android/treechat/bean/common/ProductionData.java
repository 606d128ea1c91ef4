/*
 * Describes one production: its id, owner id, voice with a second count, creation time, play and
 * like counts, text and picture, plus the owner's name, sex, signature and head fields. Two
 * booleans, isOffLine and isPlaying, record state that no other field reflects. All methods are
 * plain accessors with no validation or side effects, so a setter never updates a related field;
 * changing like does not adjust like_num, for example.
 */
package net.belvitec.dev.android.treechat.bean.common;

import java.io.Serializable;

/**
 * 作品信息
 */
public class ProductionData implements Serializable {

    private int id;
    private int userId;
    private int second;
    private String voice;
    /**
     * The only long field; narrowing it to int would lose any value beyond the int range.
     */
    private long create_time;
    private int play_num;
    private int sex;
    private int head_type;
    private String head;
    private int head_check;
    private String default_head;
    private String custom_head;
    private String user_name;
    private String picture;
    private String signature;
    private String content;
    /**
     * like and like_num are independent ints: setting one leaves the other untouched, so keeping
     * them consistent falls to the caller.
     */
    private int like;
    private int like_num;

    /**
     * A fresh instance starts with both booleans false; being non-transient, both are serialized
     * along with the rest.
     */
    private boolean isOffLine;
    /**
     * Package-private, so code in this package can read or write it directly, skipping isPlaying()
     * and setPlaying().
     */
    boolean isPlaying;//是否正在播放



    public long getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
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

    public int getLike() {
        return like;
    }

    public int getLike_num() {
        return like_num;
    }

    public String getPicture() {
        return picture;
    }

    public int getPlay_num() {
        return play_num;
    }

    public int getSecond() {
        return second;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public int getUserId() {
        return userId;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getVoice() {
        return voice;
    }

    /**
     * Accessor names drop the field's is prefix: isOffLine() and setOffLine() work on the field
     * isOffLine.
     */
    public boolean isOffLine() {
        return isOffLine;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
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

    public void setLike(int like) {
        this.like = like;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public void setOffLine(boolean offLine) {
        isOffLine = offLine;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
