/*
 * Plays a list of ProductionData tracks in the background on one WlMedia player. Bound clients
 * control it through MusicBinder, and the notification's own buttons control it through
 * broadcasts. Each track URL is API.AUDIOURl plus the item's voice path. playAt builds the player
 * on first use, and the player's listeners keep the playing flag and the playStatus code current,
 * post SoundsAudioUpdateUIEvent objects and refresh the foreground notification. A client must
 * call setPlaylist before playAt, because playAt does nothing while there is no list. An optional
 * RxJava countdown posts the remaining seconds every second and pauses playback when it runs out.
 */
package net.belvitec.dev.android.treechat.ui.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dorrolix.wlmedia.WlMedia;
import com.dorrolix.wlmedia.enums.WlCodecType;
import com.dorrolix.wlmedia.enums.WlMute;
import com.dorrolix.wlmedia.enums.WlPlayModel;
import com.dorrolix.wlmedia.listener.WlOnCompleteListener;
import com.dorrolix.wlmedia.listener.WlOnErrorListener;
import com.dorrolix.wlmedia.listener.WlOnLoadListener;
import com.dorrolix.wlmedia.listener.WlOnPauseListener;
import com.dorrolix.wlmedia.listener.WlOnPreparedListener;
import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.util.AudioHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the current playlist on one WlMedia player and hands every state change to EventBus.getDefault().post as a
 * SoundsAudioUpdateUIEvent. It also answers broadcasts from the notification buttons and from
 * unplugged headphones.
 */
public class MusicService extends Service {
    // 通知栏——id
    public static int notificationId = 10001;
    // 播放对象
    WlMedia player;
    // 是否正在播放
    boolean playing = false;
    // 是否已经结束;如用户手动关闭
    boolean stopped = false;
    // 通知栏是否开启
    boolean notificationEnabled = true;
    // 通知栏——广播
    private static ControlReceiver receiver;
    // 通知栏——管理通知
    private NotificationManager notificationManager;
    // 通知栏——是否作为前台服务显示
    boolean foreground = true;
    /**
     * Set only through MusicBinder.setPlaylist. It is null until then, and while it is null or the
     * index falls outside it, playAt plays nothing.
     */
    private List<ProductionData> playlist;
    // 当前播放歌曲序号
    private int currentIndex;
    // 播放状态
    private int playStatus = 0;
    // 定时完成是否取消;true：未完成；false：已完成
    private boolean timing;
    // 定时任务。
    private Disposable timerDisposable;
    // 点击通知时打开的界面
    private String activityClassName = MainActivity.class.getCanonicalName();

    /**
     * Each bind returns a new MusicBinder. Every binder is an inner object working on this
     * service's fields, so all bound clients drive the same player and playlist.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Return the communication channel to the service.
        return new MusicBinder();
    }

    /**
     * 播放控制接口
     *
     */
    public class MusicBinder extends Binder {

        /**
         * 设置当前播放列表
         *
         * @param playlist 播放列表
         */
        public void setPlaylist(List<ProductionData> playlist) {
            // Replacing the list leaves the player alone. The current track keeps playing until
            // playAt is called with an index into the new list.
            MusicService.this.playlist = playlist;
            MusicService.this.currentIndex = 0;
        }

        /**
         * 获取播放总时长
         *
         * @return 总时长
         */
        public double getDuration() {

            // Returns 0 before the first playAt and after release, when no player exists.
            if (player != null) {
                return player.getDuration();
            } else {
                return 0;
            }
        }


        /**
         * 获取当前播放序号
         *
         * @return 当前播放序号
         */
        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * 是否在定时
         *
         * @return 定时状态
         */
        boolean isTiming() {
            // True from startTiming until the countdown completes, fails, or stopTiming clears it.
            return timing;
        }


        /**
         * 获取播放列表
         *
         * @return 播放列表
         */
        public List<ProductionData> getPlaylist() {
            return playlist;
        }

        /**
         * 检测是否正在播放
         *
         * @return 是否正在播放
         */
        public boolean isPlaying() {
            return playing;
        }


        /**
         * 暂停
         */
        public void pause() {
            // Pauses only an active player. The player's pause listener then posts PAUSE and
            // refreshes the notification.
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        /**
         * 取消定时
         */
        void stopTiming() {
            // The flag has to be cleared here because disposing the subscription in cancelTimer
            // runs neither onComplete nor onError, the only other places that clear it.
            timing = false;
            cancelTimer();
        }


        /**
         * 从播放列表中播放第n首
         *
         * @param index          歌单第n首歌
         * @param isControlPanel true 时切换到该首，false 时继续播放
         */
        public void playAt(int index, boolean isControlPanel) {
            // Delegates to the service method, so clients get the same bounds check and player
            // reuse as the notification buttons.
            MusicService.this.playAt(index, isControlPanel);
        }

        /**
         * 释放资源
         */
        public void release() {
            // The next playAt builds a new player.
            releasePlayer();
        }


        /**
         * 更新播放进度
         *
         * @param pos 当前播放时间
         */
        public void seek(double pos) {
            // Ignored while no player exists, for example after release or closePlayer.
            if (player != null) {
                player.seek(pos);
            }
        }

        /**
         * 开始或停止拖动
         *
         * @param seeking 是否正在拖动
         */
        public void seekStart(boolean seeking) {
            // Passes the drag state on to the player. Like seek, it is ignored when there is no
            // player.
            if (player != null) {
                player.seekStart(seeking);
            }
        }

        /**
         * 开始定时，到时暂停播放
         *
         * @param millisInFuture 从现在起多少毫秒后暂停播放
         */
        void startTiming(long millisInFuture) {
            // The flag is set before the countdown starts, so isTiming already reports true when
            // the first tick arrives.
            timing = true;
            startTimer(millisInFuture);
        }

    }

    /**
     * Registers a single receiver for the headphone, screen and notification-button actions for
     * the whole life of the service. onDestroy unregisters it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //耳机拔出监听,监听息屏亮屏事件,通知栏按钮事件
        IntentFilter intentFilter = new IntentFilter();
        // 当拔出耳机时所发送的Intent.
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_ROOT_VIEW");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_LAST");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_PAUSE");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_PAUSE");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_CLOSE");
        intentFilter.addAction("TREECHAT_MUSIC_INTENT_ACTION_CLICK_COLLECT");
        receiver = new ControlReceiver();
        // From API 33 a runtime receiver must declare whether it is exported. Not exported means
        // other apps cannot send to it, while system broadcasts such as becoming-noisy still
        // arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver field is static, so it is nulled after unregistering to keep a repeated
        // call from unregistering it twice.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Stops a running countdown so its completion cannot pause playback once the service is
        // gone.
        if (timerDisposable != null && !timerDisposable.isDisposed()) timerDisposable.dispose();
        releasePlayer();
    }

    /**
     * 通知栏广播接收器
     */
    private class ControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions that are registered but have no branch here, such as screen off, user
            // present and collect, reach this method and are ignored.
            String action = intent.getAction();
            // 当耳机拔出时.
            if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                pausePlayback();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // screen on

            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_CLICK_ROOT_VIEW")) {
                // A tap on the notification body arrives here as a broadcast carrying the track
                // id, not as a direct activity launch.
                openFromNotification(context, intent);
            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_CLICK_LAST")) {
                playPrevious();
            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT")) {
                playNext();
            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_CLICK_PAUSE")) {
                togglePause();
            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_PAUSE")) {
                pausePlayback();
            } else if (action.equals("TREECHAT_MUSIC_INTENT_ACTION_CLICK_CLOSE")) {
                closePlayer();
            }
        }
    }

    /**
     * 关闭音乐播放器
     */
    @SuppressLint("WrongConstant")
    public void closePlayer() {
        try {
            // Stopped is set before the release so that any player callback still in flight sees
            // it and posts nothing after the CLOSE event.
            stopped = true;
            releasePlayer();
            // Built with the no-argument constructor, so its from field stays 0, the from_activity
            // value.
            SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent();
            event.setPlayStatus(SoundsAudioUpdateUIEvent.PLAYSTATUS_CLOSE);
            EventBus.getDefault().post(event);
            // stopSelf only requests the stop, so the lines after it still run. onDestroy later
            // releases the receiver and the timer.
            stopSelf();
            cancelNotification(notificationId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(notificationId);
            } else {
                stopForeground(true);
            }

        } catch (RuntimeException e) {
            // A runtime failure in any step is printed and swallowed, and the steps after it in
            // this block are skipped.
            e.printStackTrace();
        }
    }

    /**
     * 播放上一首
     */
    private void playPrevious() {
        // Example: at index 0 the decrement gives -1, which is reset to 0, and nothing plays or is
        // posted. From index 2 it plays index 1.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = 0;
        } else {
            // Reuses the live player and switches its source, or builds a new player if none
            // exists.
            playAt(currentIndex, true);
            // 更新UI
            SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service, 0, 0,
                    SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYPREVIOUS);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 下一首
     */
    private void playNext() {
        // Example: with 3 tracks at index 2 the increment gives 3, which is clamped back to 2, and
        // nothing else happens. From index 0 it plays index 1. Neither direction wraps around.
        currentIndex++;
        if (currentIndex >= playlist.size()) {
            currentIndex = playlist.size() - 1;
        } else {
            playAt(currentIndex, true);
            // 更新UI
            SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service, 0, 0,
                    SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYNEXT);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 播放/暂停切换
     */
    private void togglePause() {
        // When playing is true, the pause listener posts PAUSE. Otherwise playAt with false
        // resumes the live player. If the player was released, playAt builds a new one and starts
        // the current track from the beginning.
        if (playing) {
            if(player!=null)  player.pause();
        } else {
            playAt(currentIndex, false);
        }
    }

    /**
     * Builds an audio-only player decoded with MediaCodec and attaches its callbacks. playAt calls
     * this only when no player exists, so each player gets its listeners once.
     */
    private void initPlayer() {
        player = new WlMedia();
        player.setPlayModel(WlPlayModel.PLAYMODEL_ONLY_AUDIO);
        player.setCodecType(WlCodecType.CODEC_MEDIACODEC);
        player.setMute(WlMute.MUTE_CENTER);
        player.setOnPreparedListener(new WlOnPreparedListener() {
            @Override
            public void onPrepared() {
                // PREPARED is posted with the duration before start(), then PLAYING is posted
                // after start(), so listeners see both events in that order.
                // A player released while it prepared has no field left to start.
                if (!stopped && player != null) {//可能服务已经结束
                    double duration = player.getDuration();
                    SoundsAudioUpdateUIEvent preparedEvent = new SoundsAudioUpdateUIEvent(
                            SoundsAudioUpdateUIEvent.from_service, duration, 0, SoundsAudioUpdateUIEvent.PLAYSTATUS_PREPARED);
                    EventBus.getDefault().post(preparedEvent);
                    player.start();
                    AudioHelper.stopAll();
                    playing = true;
                    SoundsAudioUpdateUIEvent playingEvent = new SoundsAudioUpdateUIEvent(
                            SoundsAudioUpdateUIEvent.from_service, duration, 0, SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING);
                    EventBus.getDefault().post(playingEvent);
                    // playStatus is set before updateNotification because the notification reads
                    // it to choose the play-button icon. Code 3 selects the playing icon.
                    playStatus = 3;
                    updateNotification();
                }
            }
        });

        player.setOnTimeInfoListener(new WlOnTimeInfoListener() {
            @Override
            public void onTimeInfo(double time) {
                if (!stopped) {//可能服务已经结束
                    // Every progress tick sets playing to true, so isPlaying follows the player's
                    // actual progress reports.
                    playing = true;
                    // 更新播放进度
                    SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service,
                            0, time, SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_UPDATECURRENTTIME);
                    EventBus.getDefault().post(event);
                }
            }
        });

        player.setOnCompleteListener(new WlOnCompleteListener() {
            @Override
            public void onComplete() {
                // At the end of a track, status 0 is recorded and STOP is posted. Nothing advances
                // to the next track, and the notification is not refreshed here.
                if (!stopped) {//可能服务已经结束
                    playing = false;
                    playStatus = 0;
                    SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service,
                            0, 0, SoundsAudioUpdateUIEvent.PLAYSTATUS_STOP);
                    EventBus.getDefault().post(event);
                }
            }
        });

        player.setOnLoadListener(new WlOnLoadListener() {
            @Override
            public void onLoad(boolean load) {
                if (!stopped) {//可能服务已经结束
                    // true: buffering (status 2); false: loaded, the track plays on (status 3).
                    playing = !load;
                    playStatus = load ? 2 : 3;
                }
            }
        });

        player.setOnPauseListener(new WlOnPauseListener() {
            @Override
            public void onPause(boolean pause) {
                if (!stopped) {//可能服务已经结束
                    // A pause records status 4 and posts PAUSE. A resume records 3 and posts
                    // PLAYING. The notification is refreshed either way so its icon follows, and 4
                    // falls to the default icon.
                    if (pause) {
                        playing = false;
                        playStatus = 4;
                        SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service,
                                0, 0, SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE);
                        EventBus.getDefault().post(event);
                    } else {
                        playing = true;
                        playStatus = 3;
                        SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service,
                                0, 0, SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING);
                        EventBus.getDefault().post(event);
                    }
                    updateNotification();
                }
            }
        });


        player.setOnErrorListener(new WlOnErrorListener() {
            @Override
            public void onError(int code, String msg) {
                // An error only clears playing. playStatus and the notification stay as they were,
                // and no event is posted.
                playing = false;
            }
        });
    }

    /**
     * 开始或继续播放第n首
     *
     * @param index          歌单第n首歌
     * @param isControlPanel true 时切换到该首，false 时继续播放
     */
    public void playAt(final int index, boolean isControlPanel) {
        // The index is stored before the bounds check, so currentIndex takes the new value even
        // when nothing plays.
        currentIndex = index;
        // Example: with 3 tracks, indexes 0 to 2 pass. Index 3 or -1 does nothing beyond storing
        // the index.
        if (playlist != null && playlist.size() > currentIndex && currentIndex >= 0) {
            if (null == player) {
                // A player built after closePlayer plays and reports again.
                stopped = false;
                initPlayer();
                player.setSource(API.AUDIOURl + playlist.get(currentIndex).getVoice());
                // prepared() only starts loading. Playback begins in the prepared listener, which
                // calls start().
                player.prepared();
            } else {
                // With isControlPanel true, the live player switches its source to the track at
                // index. With false, it only resumes, so the index does not change what is heard.
                if (isControlPanel) {
                    player.setSource(API.AUDIOURl + playlist.get(currentIndex).getVoice());
                    player.next();
                    AudioHelper.stopAll();
                } else {
                    player.resume();
                    AudioHelper.stopAll();
                }
            }
        }
    }


    /**
     * 停止播放器
     */
    private void releasePlayer() {
        // onDestroy frees the player. Nulling the field turns later binder calls into no-ops and
        // makes the next playAt build a fresh player.
        if (player != null) {
            player.onDestroy();
            player = null;
        }
    }

    /**
     * 暂停播放器
     */
    private void pausePlayback() {
        // Used for headphone removal, the explicit pause broadcast and the end of the countdown.
        // It does nothing when no player exists or it is not playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }


    /**
     * 启动定时
     */
    private void startTimer(final long millisInFuture) {
        // Integer division drops the sub-second remainder. For example, 3500 ms gives 3.
        final long second = millisInFuture / 1000;
        // A new timer replaces one still running.
        cancelTimer();
        // interval emits 0, 1, 2 and so on, starting at once. take keeps second+1 ticks, and map
        // turns them into a countdown. Example: second = 3 emits 3, 2, 1, 0 at 0, 1, 2 and 3
        // seconds, then completes. Under 1000 ms only 0 is emitted, and completion follows at
        // once.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second + 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        return second - aLong;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        SoundsAudioUpdateUIEvent event = new SoundsAudioUpdateUIEvent();
                        event.setPlayStatus(SoundsAudioUpdateUIEvent.PLAYSTATUS_TIMING_UPTATE);
                        event.setTimingRemainSecond(aLong);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(Throwable e) {
                        timing = false;
                    }

                    @Override
                    public void onComplete() {
                        // Completion clears the flag and pauses the player. It does not close the
                        // player or the notification.
                        timing = false;
                        pausePlayback();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored as soon as the subscription starts, so cancelTimer and onDestroy
                        // can stop this countdown.
                        timerDisposable = d;
                    }
                });
    }


    /**
     * 关闭定时
     */
    public void cancelTimer() {
        // Disposing ends the countdown without onComplete, so playback is not paused. Callers that
        // also need timing cleared, such as stopTiming, clear it themselves.
        if (timerDisposable != null && !timerDisposable.isDisposed()) timerDisposable.dispose();
    }


    /**
     * The compact and expanded views use the same layout and the same four button broadcasts. The
     * play icon comes from the current playStatus.
     */
    private RemoteViews buildCompactViews(ProductionData track, Bitmap bitmap) {

        RemoteViews remoteViewsCompact = new RemoteViews(getPackageName(), R.layout.common_notifaction_audio_play);
        remoteViewsCompact.setImageViewBitmap(R.id.ivPicture, bitmap);
        remoteViewsCompact.setImageViewResource(R.id.ivPlay, getPlayIconRes(getPlayStatus()));

        remoteViewsCompact.setOnClickPendingIntent(R.id.ivPrevious, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_LAST")); //上一首.
        remoteViewsCompact.setOnClickPendingIntent(R.id.ivNext, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT")); //下一首.
        remoteViewsCompact.setOnClickPendingIntent(R.id.ivPlay, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_PAUSE")); //播放/暂停.
        remoteViewsCompact.setOnClickPendingIntent(R.id.ivDelete, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_CLOSE")); //关闭.
        return remoteViewsCompact;
    }


    /**
     * Fetched lazily. Synchronized so the fetch is stored once even if called from more than one
     * thread.
     */
    private synchronized NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 当前播放状态：0 停止，2 缓冲，3 播放中，4 暂停
     *
     * @return 播放状态
     */
    private int getPlayStatus() {
        return playStatus;
    }

    /**
     * 通知栏展开后的布局
     *
     * @param track 当前播放的作品
     * @param bitmap 封面图
     * @return 展开布局
     */
    private RemoteViews buildExpandedViews(ProductionData track, Bitmap bitmap) {

        // Identical to the compact view, so expanding the notification shows the same controls.
        RemoteViews remoteViewsLarge = new RemoteViews(getPackageName(), R.layout.common_notifaction_audio_play);
        remoteViewsLarge.setImageViewBitmap(R.id.ivPicture, bitmap);
        remoteViewsLarge.setImageViewResource(R.id.ivPlay, getPlayIconRes(getPlayStatus()));

        remoteViewsLarge.setOnClickPendingIntent(R.id.ivPrevious, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_LAST")); //上一首.
        remoteViewsLarge.setOnClickPendingIntent(R.id.ivNext, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT")); //下一首.
        remoteViewsLarge.setOnClickPendingIntent(R.id.ivPlay, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_PAUSE")); //播放/暂停.
        remoteViewsLarge.setOnClickPendingIntent(R.id.ivDelete, createActionIntent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_CLOSE")); //关闭.
        return remoteViewsLarge;
    }

    private Notification buildNotification(ProductionData track, Bitmap bitmap) {

        // A null track gives a null notification, which showNotification ignores.
        if (track == null) return null;

        // Notification channels are only supported on Android O+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.app_name);
            // This id must match setChannelId below. Low importance keeps updates silent. Creating
            // the channel on every rebuild is harmless, because an existing channel keeps its
            // settings.
            NotificationChannel notificationChannel = new NotificationChannel("net.belvitec.dev.android.treechat", name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }

        Intent intentOpen = new Intent("TREECHAT_MUSIC_INTENT_ACTION_CLICK_ROOT_VIEW");
        intentOpen.setPackage(getPackageName());
        // The track id travels as a Long extra to openFromNotification, which ignores values of 0
        // or less.
        intentOpen.putExtra("MUSIC_KEY_MEDIA_ID", Long.valueOf(track.getId()));
        // Request code 1 is shared with the button intents. They remain separate PendingIntents
        // because their actions differ, and FLAG_UPDATE_CURRENT replaces the extra with the
        // current track's id.
        PendingIntent pendingIntentOpen = PendingIntent.getBroadcast(this, 1, intentOpen, PendingIntent.FLAG_UPDATE_CURRENT);
        String ticker = getString(R.string.app_name);

        RemoteViews compactViews = buildCompactViews(track,bitmap);
        RemoteViews expandedViews = buildExpandedViews(track,bitmap);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MusicService.this);
        builder
                .setContentIntent(pendingIntentOpen)
                .setTicker(ticker) //通知栏上显示
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setCustomContentView(compactViews)
                .setCustomBigContentView(expandedViews)
                .setChannelId("net.belvitec.dev.android.treechat")
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setFullScreenIntent(null,false);

        return builder.build();
    }

    /**
     * 播放按钮，暂停/播放图标显示；<br/>
     * 缓冲中、播放中显示播放图标，其余显示默认图标
     *
     * @return 图标资源
     */
    private int getPlayIconRes(int PlayStatus) {
        // Example with the service's codes: 2 (buffering) and 3 (playing) show the playing icon,
        // while 0 (stopped) and 4 (paused) fall to the default icon.
        switch (PlayStatus) {
            case 1:
            case 2:
            case 3:
                return R.drawable.common_audio_icon_playbutton_playing_notification;
            case 0:
            case 5:
                return R.drawable.common_audio_icon_playbutton_default_notification;
            default:
                return R.drawable.common_audio_icon_playbutton_default_notification;
        }
    }

    private PendingIntent createActionIntent(String action) {
        Intent intent = new Intent(action);
        // setPackage makes the broadcast reach only this app's receivers, which is what the
        // not-exported ControlReceiver accepts.
        intent.setPackage(getPackageName());
        return PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * 更新通知栏，先加载封面图
     */
    private void updateNotification() {

        // Returns without posting when notifications are off in this service or blocked by the
        // user in system settings.
        if (!notificationEnabled) return;
        if (!NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
            return;
        }

        final ProductionData track = playlist.get(currentIndex);
        if (track == null) {
            return;
        }

        // Only an image URL with an http or https scheme is loaded through Glide. Otherwise the
        // launcher icon is used as the cover at once.
        if ((API.IMGURl + track.getHead()).startsWith("http:")
                || (API.IMGURl + track.getHead()).startsWith("https:")) {

            RequestOptions options = new RequestOptions()
                    .error(R.drawable.common_icon_defaulthead)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getApplication().getApplicationContext())
                    .asBitmap()
                    .load(API.IMGURl + track.getHead())
                    .apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // On a failed load the notification is still shown, with the launcher
                            // icon as the cover.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                            Notification notification = buildNotification(track, bitmap);
                            showNotification(notification, notificationId, foreground);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide deliver the bitmap to the target below,
                            // which builds and shows the notification.
                            return false;
                        }
                    }) .into(new SimpleTarget<Bitmap>(120,120) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The cover arrives already sized to the 120 by 120 pixels the target
                            // requested.
                            Notification notification = buildNotification(track, resource);
                            showNotification(notification, notificationId, foreground);
                        }
                    });
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Notification notification = buildNotification(track, bitmap);
            showNotification(notification, notificationId, foreground);
        }
    }


    private void showNotification(Notification notification, int id, boolean foreground) {
        if (notification == null) return;

        // The fields record what was shown, so closePlayer cancels and stops the foreground state
        // for the same id.
        notificationId = id;
        this.foreground = foreground;
        getNotificationManager().notify(id, notification);
        if (foreground) {
            // Posting with the same id keeps a single notification while the service is raised to
            // the foreground for playback.
            startForeground(notificationId, notification);
        }
    }


    /**
     * 点击通知后打开播放界面
     */
    private void openFromNotification(Context context, Intent intent) {
        long mediaId = intent.getLongExtra("MUSIC_KEY_MEDIA_ID", 0);
        // Nothing opens when the id extra is missing, because it defaults to 0.
        if (mediaId > 0 && !TextUtils.isEmpty(activityClassName)) {
            // 应用任务仍在运行时直接打开播放界面
            if (isAppInForeground(getApplicationContext(), getApplicationContext().getPackageName())) {
                Intent intentOpen = new Intent();
                intentOpen.setClassName(getPackageName(), activityClassName);
                intentOpen.putExtra("KEY_MUSIC_ID", mediaId);
                intentOpen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentOpen.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentOpen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intentOpen);
            } else {// 否则重新启动应用
                // Otherwise the package's launch intent starts the app again, carrying the same
                // id.
                Intent intentOpen = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intentOpen.putExtra("KEY_MUSIC_ID", mediaId);
                context.startActivity(intentOpen);
            }
        }
    }


    /**
     * Returns true when any of up to 100 running tasks has a base activity from the given package,
     * and false for an empty list.
     */
    public boolean isAppInForeground(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // 正在运行的任务列表
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
        if (runningTasks.size() <= 0) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            if (task.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
