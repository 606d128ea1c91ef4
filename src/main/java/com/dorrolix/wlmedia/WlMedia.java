/*
 * Wraps a native media player in a Java object whose commands and native callbacks become numbered
 * messages for one Handler, which calls the n_* methods and the listeners. A normal pass runs like
 * this: prepared() checks the source and surface and posts 2000 for n_prepared. Native
 * callPrepared then posts 2003 for the prepared listener, and start() posts 2005, which reapplies
 * volume and speed before n_start. Stopping goes through stop() or callStop to 2001 and n_stop,
 * then native callStopComplete posts 2002. There n_release runs, and the pass ends by preparing
 * again, reporting completion or a stored error, or destroying the player. Volume, speed, pitch
 * and mute are kept in fields, so each setter only posts a message and start can reapply them.
 */
package com.dorrolix.wlmedia;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.dorrolix.wlmedia.bean.WlErrorBean;
import com.dorrolix.wlmedia.bean.WlPcmInfoBean;
import com.dorrolix.wlmedia.enums.WlCodecType;
import com.dorrolix.wlmedia.enums.WlMute;
import com.dorrolix.wlmedia.enums.WlPlayModel;
import com.dorrolix.wlmedia.enums.WlSampleRate;
import com.dorrolix.wlmedia.enums.WlScaleType;
import com.dorrolix.wlmedia.listener.WlOnCompleteListener;
import com.dorrolix.wlmedia.listener.WlOnErrorListener;
import com.dorrolix.wlmedia.listener.WlOnLoadListener;
import com.dorrolix.wlmedia.listener.WlOnPauseListener;
import com.dorrolix.wlmedia.listener.WlOnPcmDataListener;
import com.dorrolix.wlmedia.listener.WlOnPreparedListener;
import com.dorrolix.wlmedia.listener.WlOnTimeInfoListener;

public class WlMedia {

    private String source;
    /**
     * Replaced by Object.hashCode() in the constructor and passed as the first argument of every
     * n_* call; -1 holds only until the constructor body runs.
     */
    private int hashcode = -1;
    private int rtsp_timeout = 30;
    private WlOnPreparedListener onPreparedListener;
    private WlOnErrorListener onErrorListener;
    /**
     * Set by next() through case 2006, so that the following stop-complete (2002) prepares again
     * instead of reporting completion.
     */
    private boolean playNext = false;
    private int playModel = WlPlayModel.PLAYMODEL_AUDIO_VIDEO.getValue();
    private int volume = 100;
    private boolean change_volume_pcmdata = false;
    private float speed = 1.0f;
    private float pitch = 1.0f;
    private WlMute wlMute = WlMute.MUTE_CENTER;
    private WlOnTimeInfoListener onTimeInfoListener;
    private WlOnLoadListener onLoadListener;
    private WlOnCompleteListener onCompleteListener;
    private WlOnPauseListener onPauseListener;
    private WlOnPcmDataListener onPcmDataListener;
    private boolean showPcmData = false;
    private boolean bufferSource = false;
    /**
     * True from the prepare message (2000) until the stop completes (2002); pause and resume leave
     * it unchanged, so it stays true while paused.
     */
    private boolean isPlaying = false;
    private boolean isSurfaceInited = false;
    /**
     * While false, callTimeInfo drops time updates and leaves currentClock as it was;
     * seekStart(false) clears it, and callSeekComplete or start() sets it again.
     */
    private boolean seekTimeCallBack = true;
    private double currentClock = 0;
    private int surface_width = 0;
    private int surface_height = 0;
    private int sampleRate = WlSampleRate.RATE_NONE.getValue();
    /**
     * Set by onDestroy and checked after a stop, so that message 2010 reaches n_destroy.
     */
    private boolean isDestory = false;
    /**
     * Non-null from callError until the next stop-complete, which reports it to onErrorListener
     * instead of onComplete and then clears it.
     */
    private WlErrorBean wlErrorBean;
    private WlPcmInfoBean wlPcmInfoBean;
    private boolean clearLastPicture = true;
    private int codecType = WlCodecType.CODEC_SOFT.getValue();

    // Serializes native calls and listener callbacks onto the handler's thread
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        // The no-argument Handler binds to the Looper of the thread that constructs this WlMedia,
        // so every case below runs on that thread; msg.obj carries a boxed Boolean or Double for
        // cases 2001, 2007, 2011 and 2012.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // For a buffer source a fixed label is passed in place of the source string, so
                // source may stay empty.
                case 2000:
                    isPlaying = true;
                    if(bufferSource)
                    {
                        n_prepared(hashcode, "source is buffer");
                    }
                    else
                    {
                        n_prepared(hashcode, source);
                    }
                    break;
                case 2001:
                    // stop() sends true and callStop sends false; the flag goes to n_stop
                    // unchanged.
                    boolean isNext = (boolean) msg.obj;
                    // -1: nothing was playing, so no stop-complete will destroy the player here.
                    if(n_stop(hashcode, isNext) == -1 && isDestory)
                    {
                        handler.sendEmptyMessage(2010);
                    }
                    break;
                // After n_release there are three outcomes. A pending next() re-runs prepared()
                // with the current source, a stored error goes to onErrorListener, or else
                // onComplete fires. Example: callError(5, "x"), then a stop-complete, gives
                // onError(5, "x"), clears the bean and skips onComplete.
                case 2002:
                    n_release(hashcode, clearLastPicture);
                    isPlaying = false;
                    if(playNext)
                    {
                        playNext = false;
                        prepared();
                    }
                    else
                    {
                        if(wlErrorBean == null)
                        {
                            if(onCompleteListener != null)
                            {
                                onCompleteListener.onComplete();
                            }
                        }
                        else
                        {
                            if(onErrorListener != null)
                            {
                                onErrorListener.onError(wlErrorBean.getCode(), wlErrorBean.getMsg());
                            }
                            wlErrorBean = null;
                        }
                    }

                    // This check sits after the if/else, so a destroy request is carried out
                    // whichever of the three outcomes ran.
                    if(isDestory)
                    {
                        handler.sendEmptyMessage(2010);
                    }

                    break;
                case 2003:
                    if(onPreparedListener != null)
                    {
                        onPreparedListener.onPrepared();
                    }
                    break;
                // Native error: stopping leads on to 2002, where the error stored by callError is
                // reported; msg.obj is not read here.
                case 2004:
                    stop();
                    break;
                // Volume and speed are reapplied just before n_start, so values set before
                // preparing take effect; the time-callback gate is reopened as well.
                case 2005:
                    seekTimeCallBack = true;
                    n_volume(hashcode, volume, change_volume_pcmdata);
                    n_speed(hashcode, speed);
                    n_start(hashcode);
                    break;
                case 2006:
                    // playNext stays true until stop-complete. If n_stop returns -1, no
                    // stop-complete will come, so the flag is cleared here and preparing starts at
                    // once.
                    playNext = true;
                    if(n_stop(hashcode, true) == -1)
                    {
                        playNext = false;
                        prepared();
                    }
                    break;
                case 2007:
                    double seekTime = (double) msg.obj;
                    n_seek(hashcode, seekTime);
                    break;
                case 2008:
                    n_pause(hashcode);
                    break;
                case 2009:
                    n_resume(hashcode);
                    break;
                case 2010:
                    // Reached only from case 2001 or 2002 while isDestory is set.
                    n_destroy(hashcode);
                    break;
                case 2011:
                    boolean load = (boolean) msg.obj;
                    if(onLoadListener != null)
                    {
                        onLoadListener.onLoad(load);
                    }
                    break;
                case 2012:
                    double currenttime = (double) msg.obj;
                    if(onTimeInfoListener != null)
                    {
                        onTimeInfoListener.onTimeInfo(currenttime);
                    }
                    break;
                case 2013:
                    // Each setter stores its value in a field before posting, so these cases read
                    // the value current at handling time: two quick setVolume calls both apply the
                    // second volume.
                    n_volume(hashcode, volume, change_volume_pcmdata);
                    break;
                case 2014:
                    n_speed(hashcode, speed);
                    break;
                case 2015:
                    n_pitch(hashcode, pitch);
                    break;
                case 2016:
                    n_mute(hashcode, wlMute.getValue());
                    break;
                case 2017:
                    if(onPcmDataListener != null)
                    {
                        // msg.obj is the bean callPcmInfo made for this message.
                        WlPcmInfoBean wlPcmInfoBean = (WlPcmInfoBean) msg.obj;
                        onPcmDataListener.onPcmInfo(wlPcmInfoBean.getBit(), wlPcmInfoBean.getChannel(),
                                wlPcmInfoBean.getSamplerate());
                    }
                    break;
            }
        }
    };


    /**
     * Object.hashCode stays the same for this object's life, so every native call for this player
     * carries the same key.
     */
    public WlMedia()
    {
        hashcode = this.hashCode();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setRtspTimeOut(int rtsp_timeout) {
        this.rtsp_timeout = rtsp_timeout;
    }

    public void setPlayModel(WlPlayModel wlPlayModel)
    {
        this.playModel = wlPlayModel.getValue();
    }

    /**
     * The checks run on the caller's thread and report failures at once through onError; only a
     * passing request is posted. Example: in video mode before surfaceCreate the result is code
     * 2002. Audio-only mode skips the surface check, and with bufferSource false and source null
     * or "" it gives 2001.
     */
    public void prepared()
    {
        if(playModel != WlPlayModel.PLAYMODEL_ONLY_AUDIO.getValue())
        {
            if(isSurfaceInited)
            {
                if(bufferSource)
                {
                    handler.sendEmptyMessage(2000);
                }
                else if(!TextUtils.isEmpty(source))
                {
                    handler.sendEmptyMessage(2000);
                }
                else
                {
                    onError(2001, "source must not be empty");
                }
            }
            else
            {
                onError(2002, "the surface(view) of video is not init, try later again");
            }
        }
        else
        {
            if(bufferSource)
            {
                handler.sendEmptyMessage(2000);
            }
            else if(!TextUtils.isEmpty(source))
            {
                handler.sendEmptyMessage(2000);
            }
            else
            {
                onError(2001, "source must not be empty");
            }
        }
    }

    public void setOnPreparedListener(WlOnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(WlOnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    /**
     * Posts the stop rather than calling n_stop, so it is handled after any message already
     * queued, such as a pending prepare.
     */
    public void stop()
    {
        Message message = Message.obtain();
        message.what = 2001;
        message.obj = true;
        handler.sendMessage(message);
    }

    public void start()
    {
        handler.sendEmptyMessage(2005);
    }

    /**
     * Prepares the current source again once playback stops; call setSource first to switch to
     * another one.
     */
    public void next()
    {
        handler.sendEmptyMessage(2006);
    }

    public int putBufferSource(byte[] buffer, int length)
    {
        // Calls native code directly on the caller's thread, not through the handler, and returns
        // the native result unchanged.
        return n_putbuffersource(hashcode, buffer, length);
    }

    public void setVolume(int volume)
    {
        this.volume = volume;
        // Resets change_volume_pcmdata to false; use the two-argument form to keep it.
        this.change_volume_pcmdata = false;
        handler.sendEmptyMessage(2013);
    }

    public void setVolume(int volume, boolean change_volume_pcmdata)
    {
        this.volume = volume;
        this.change_volume_pcmdata = change_volume_pcmdata;
        handler.sendEmptyMessage(2013);
    }

    public int getVolume()
    {
        return volume;
    }

    public void setPlaySpeed(float speed)
    {
        this.speed = speed;
        handler.sendEmptyMessage(2014);
    }

    public float getPlaySpeed()
    {
        return this.speed;
    }

    public void setPlayPitch(float pitch)
    {
        this.pitch = pitch;
        handler.sendEmptyMessage(2015);
    }

    public float getPlayPitch()
    {
        return this.pitch;
    }

    public double getDuration()
    {
        // Like getVideoWidth and getVideoHeight, this is a direct native query on the caller's
        // thread.
        return n_duradion(hashcode);
    }

    public boolean isPlaying()
    {
        return isPlaying;
    }

    public int getVideoWidth()
    {
        return n_width(hashcode);
    }

    public int getVideoHeight()
    {
        return n_height(hashcode);
    }

    public void surfaceCreate(Surface surface)
    {
        n_surface_create(hashcode, surface);
        // Marks the surface ready, which prepared() requires for every play model except
        // audio-only.
        isSurfaceInited = true;
    }

    public void surfaceChange(int width, int height)
    {
        // The size is kept for SCALE_FULL_SURFACE in setVideoScale.
        this.surface_width = width;
        this.surface_height = height;
        n_surface_change(hashcode, surface_width, surface_height);
    }

    public void surfaceDestroy()
    {
        n_surface_destroyed(hashcode);
    }

    public void setVideoScale(int w, int h, double scale)
    {
        n_videoscale(hashcode, w, h, scale);
    }

    public void setVideoScale(WlScaleType wlScaleType, double scale)
    {
        // Maps each type to a w/h pair: full surface uses the last surfaceChange size (0 and 0 if
        // none yet), default uses 0 and 0, and the ratios use 16/9 and 4/3. Any other type makes
        // no call.
        if(wlScaleType == WlScaleType.SCALE_FULL_SURFACE)
        {
            setVideoScale(surface_width, surface_height, scale);
        }
        else if(wlScaleType == WlScaleType.SCALE_DEFAULT)
        {
            setVideoScale(0, 0, scale);
        }
        else if(wlScaleType == WlScaleType.SCALE_16_9)
        {
            setVideoScale(16, 9, scale);
        }
        else if(wlScaleType == WlScaleType.SCALE_4_3)
        {
            setVideoScale(4, 3, scale);
        }
    }

    public void setVideoScale(WlScaleType wlScaleType)
    {
        // Passes a scale of 0.0.
        setVideoScale(wlScaleType, 0.0);
    }

    public void setMute(WlMute wlMute)
    {
        this.wlMute = wlMute;
        handler.sendEmptyMessage(2016);
    }

    public WlMute getMute()
    {
        return this.wlMute;
    }

    public void setBufferSource(boolean bufferSource)
    {
        this.bufferSource = bufferSource;
    }

    public void onError(int code, String msg)
    {
        // Runs the listener right away on the calling thread; prepared() uses this for its checks.
        if(onErrorListener != null)
        {
            onErrorListener.onError(code, msg);
        }
    }

    public void setOnLoadListener(WlOnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setOnTimeInfoListener(WlOnTimeInfoListener onTimeInfoListener) {
        this.onTimeInfoListener = onTimeInfoListener;
    }

    public void setOnCompleteListener(WlOnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnPauseListener(WlOnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }

    public void setOnPcmDataListener(WlOnPcmDataListener onPcmDataListener) {
        this.onPcmDataListener = onPcmDataListener;
    }

    public void setShowPcmData(boolean showPcmData) {
        this.showPcmData = showPcmData;
    }

    public void seekStart(boolean seekTimeCallBack)
    {
        // Pass false to hold back time updates until callSeekComplete or start() sets the flag
        // again.
        this.seekTimeCallBack = seekTimeCallBack;
    }

    public void seek(double seek_time)
    {
        Message message = Message.obtain();
        message.what = 2007;
        // The double is boxed into msg.obj and unboxed again in case 2007.
        message.obj = seek_time;
        handler.sendMessage(message);
    }

    public void pause()
    {
        handler.sendEmptyMessage(2008);
    }

    public void resume()
    {
        handler.sendEmptyMessage(2009);
    }

    public void onDestroy()
    {
        // The flag must be set before stop so the stop-complete handler, or the stop itself when
        // nothing plays, destroys the native player.
        isDestory = true;
        stop();
    }

    public double getCurrentClock() {
        // The last time given to callTimeInfo while time updates were allowed; 0 before any.
        return currentClock;
    }

    public void setSampleRate(WlSampleRate wlSampleRate)
    {
        sampleRate = wlSampleRate.getValue();
    }

    // The call* methods below are invoked from native code
    private void callError(int code, String msg)
    {
        // One bean is reused, so several errors before the stop completes leave only the last code
        // and message to report.
        if(wlErrorBean == null)
        {
            wlErrorBean = new WlErrorBean();
        }
        wlErrorBean.setCode(code);
        wlErrorBean.setMsg(msg);
        Message message = Message.obtain();
        message.what = 2004;
        message.obj = wlErrorBean;
        handler.sendMessage(message);
    }

    private void callLoad(boolean load)
    {
        Message message = Message.obtain();
        message.what = 2011;
        message.obj = load;
        handler.sendMessage(message);
    }

    private void callPrepared()
    {
        // The prepared listener runs later, on the handler's thread.
        handler.sendEmptyMessage(2003);
    }

    private void callSeekComplete()
    {
        // Reopens time updates closed by seekStart(false).
        seekTimeCallBack = true;
    }

    private void callStop()
    {
        // A stop started by native code passes false to n_stop, unlike stop().
        Message message = Message.obtain();
        message.what = 2001;
        message.obj = false;
        handler.sendMessage(message);
    }

    private void callStopComplete()
    {
        // Leads to the release and then the next, error, complete or destroy step in case 2002.
        handler.sendEmptyMessage(2002);
    }

    private void callTimeInfo(double currentTime)
    {
        // Returns before storing, so currentClock keeps its pre-seek value while the gate is
        // closed.
        if(!seekTimeCallBack)
            return;
        this.currentClock = currentTime;
        Message message = Message.obtain();
        message.what = 2012;
        message.obj = currentTime;
        handler.sendMessage(message);
    }

    private void callPause(boolean isPause)
    {
        // Unlike most call* methods, this runs the listener directly on the calling thread,
        // without the handler.
        if(onPauseListener != null)
        {
            onPauseListener.onPause(isPause);
        }
    }

    private int callPlayModel()
    {
        // Lets native code read the mode set by setPlayModel, which defaults to audio and video.
        return playModel;
    }

    private void callPcmData(int size, byte[] pcmData)
    {
        // Hands size and the byte array to the listener directly on the calling thread, without
        // the handler.
        if(onPcmDataListener != null)
        {
            onPcmDataListener.onPcmData(size, pcmData);
        }
    }

    private void callPcmInfo(int bit, int channel, int samplerate)
    {
        // A bean of its own for each message: the one queued before may not be handled yet.
        wlPcmInfoBean = new WlPcmInfoBean();
        wlPcmInfoBean.setBit(bit);
        wlPcmInfoBean.setChannel(channel);
        wlPcmInfoBean.setSamplerate(samplerate);

        Message message = Message.obtain();
        message.what = 2017;
        message.obj = wlPcmInfoBean;
        handler.sendMessage(message);
    }

    public void setClearLastPicture(boolean clearLastPicture) {
        this.clearLastPicture = clearLastPicture;
    }

    public void setCodecType(WlCodecType wlCodecType)
    {
        this.codecType = wlCodecType.getValue();
    }

    private native void n_prepared(int hashcode, String source);
    private native void n_seek(int hashcode, double seek_time);
    private native void n_volume(int hashcode, int volume, boolean change_volume_pcmdata);
    private native void n_speed(int hashcode, float speed);
    private native void n_pitch(int hashcode, float pitch);
    private native void n_start(int hashcode);
    private native void n_pause(int hashcode);
    private native void n_resume(int hashcode);
    /**
     * Returns -1 when nothing is playing; cases 2001 and 2006 use this to skip waiting for a
     * stop-complete.
     */
    private native int n_stop(int hashcode, boolean next);
    private native void n_release(int hashcode, boolean clearLastPicture);
    private native void n_destroy(int hashcode);
    private native int n_putbuffersource(int hashcode, byte[] buffer, int length);
    private native double n_duradion(int hashcode);
    private native int n_width(int hashcode);
    private native int n_height(int hashcode);
    private native void n_surface_create(int hashcode, Surface surface);
    private native void n_surface_change(int hashcode, int width, int height);
    private native void n_surface_destroyed(int hashcode);
    private native void n_videoscale(int hashcode, int w, int h, double scale);
    private native void n_mute(int hashcode, int mute);

    static {
        // Runs when the class initializes, with avutil first and wlmedia last. If any library
        // cannot be found, System.loadLibrary throws UnsatisfiedLinkError and WlMedia cannot be
        // used.
        System.loadLibrary("avutil-56");
        System.loadLibrary("swresample-3");
        System.loadLibrary("avcodec-58");
        System.loadLibrary("avformat-58");
        System.loadLibrary("swscale-5");
        System.loadLibrary("wlmedia");
    }
}
