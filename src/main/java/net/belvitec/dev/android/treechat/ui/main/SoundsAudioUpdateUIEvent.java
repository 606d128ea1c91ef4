/*
 * Carries one playback update from MusicService to EventBus subscribers. It holds a status code,
 * the sender, the track duration and position, and, for countdown updates, the seconds left.
 */
package net.belvitec.dev.android.treechat.ui.main;

import java.io.Serializable;

public class SoundsAudioUpdateUIEvent implements Serializable {

    /**
     * 当前播放状态：播放停止，播放暂停，播放中，播放预准备-完毕；
     */
    public static final int PLAYSTATUS_STOP = 0;        //停止
    /**
     * These codes belong to the event and differ from MusicService's internal playStatus numbers,
     * where for example 2 means buffering.
     */
    public static final int PLAYSTATUS_PAUSE = 1;        //暂停
    public static final int PLAYSTATUS_PLAYING = 2;     //开始播放
    public static final int PLAYSTATUS_PLAYING_UPDATECURRENTTIME = 3;     //播放进度更新

    public static final int PLAYSTATUS_PREPARED = 4;        //准备完成
    public static final int PLAYSTATUS_TIMING_UPTATE = 5;        //定时更新
    public static final int PLAYSTATUS_CLOSE = 6;        //关闭播放器
    public static final int PLAYSTATUS_PLAYING_PLAYNEXT = 7;     //下一首
    public static final int PLAYSTATUS_PLAYING_PLAYPREVIOUS = 8;     //上一首
    /**
     * 来自-Service、Activity、通知栏
     */
    public static final int from_service = 1;
    /**
     * The no-argument constructor leaves from at 0, so CLOSE and countdown events read as
     * from_activity.
     */
    public static final int from_activity = 0;
    public static final int from_notification = 2;

    private int from;//来自 activity 0 /service 1 /通知栏 2
    /**
     * Null except in PLAYSTATUS_TIMING_UPTATE events, where it counts down the remaining seconds
     * to 0.
     */
    private Long timingRemainSecond;
    private int playStatus;
    /**
     * Non-zero only in the PREPARED and PLAYING events posted from the prepared listener. Other
     * service events send 0.
     */
    private double audioDuration;
    /**
     * Holds the playback position only in PLAYSTATUS_PLAYING_UPDATECURRENTTIME events.
     */
    private double currentDuration;

    public SoundsAudioUpdateUIEvent() {

    }

    public SoundsAudioUpdateUIEvent(int from, double audioDuration, double currentDuration, int playStatus) {
        this.from = from;
        this.audioDuration = audioDuration;
        this.currentDuration = currentDuration;
        this.playStatus = playStatus;
    }

    public double getAudioDuration() {
        return audioDuration;
    }


    public double getCurrentDuration() {
        return currentDuration;
    }

    /**
     * 来源界面
     *
     * @return 来源
     */
    public int getFrom() {
        return from;
    }

    /**
     * 当前播放的状态
     *
     * @return 播放状态
     */
    public int getPlayStatus() {
        return playStatus;
    }


    public Long getTimingRemainSecond() {
        return timingRemainSecond;
    }

    public void setAudioDuration(double audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setCurrentDuration(double currentDuration) {
        this.currentDuration = currentDuration;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setTimingRemainSecond(Long timingRemainSecond) {
        this.timingRemainSecond = timingRemainSecond;
    }

}
