/*
 * Counts down to a fixed moment on SystemClock.elapsedRealtime, calling onTick about once per
 * interval and then onFinish. start() records the stop time and posts the first message at once;
 * each handled message computes the time left, calls onTick or onFinish, and schedules the next
 * message with the time spent in onTick subtracted. cancel() and the handler share the object's
 * lock and the cancelled flag. Callbacks run on the looper of the thread that created the timer.
 */
package net.belvitec.dev.android.treechat.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class TickCountDownTimer {

    private String tag = "CountDownTimer-26";
    private static final int MSG_TICK = 1;
    private final long millisInFuture;
    private final long countDownInterval;

    private long stopTimeMillis;
    private boolean cancelled = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TickCountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                Log.i(tag, "handleMessage → elapsedRealtime = " + SystemClock.elapsedRealtime());
                Log.i(tag, "handleMessage → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);

                // onFinish schedules nothing further, ending the chain.
                if (millisLeft <= 0) {
                    Log.i(tag, "onFinish → millisLeft = " + millisLeft);
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    Log.i(tag, "before onTick → lastTickStart = " + lastTickStart);
                    Log.i(tag, "before onTick → millisLeft = " + millisLeft + ", seconds = " + millisLeft / 1000);

                    onTick(millisLeft);

                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;

                    Log.i(tag, "after onTick → lastTickDuration = " + lastTickDuration);
                    Log.i(tag, "after onTick → elapsedRealtime = " + SystemClock.elapsedRealtime());

                    long delay;
                    // Example with 3000 ms and a 1000 ms interval: onTick sees about 3000, 2000
                    // and 1000, and a 20 ms onTick makes each delay 980; when under 1000 remain,
                    // e.g. 400, the delay is 400 minus the onTick time.
                    if (millisLeft < countDownInterval) {
                        // just delay until done
                        delay = millisLeft - lastTickDuration;

                        Log.i(tag, "millisLeft < mCountdownInterval!");
                        Log.i(tag, "after onTick → delay1 = " + delay);

                        // special handling: ensure never negative
                        if (delay < 0) delay = 0;

                        Log.i(tag, "after onTick → delay2 = " + delay);
                    } else {
                        // If onTick ran longer than the interval, the loop below adds whole
                        // intervals, e.g. 2500 ms with a 1000 ms interval gives -1500, then -500,
                        // then 500.
                        delay = countDownInterval - lastTickDuration;

                        Log.i(tag, "after onTick → delay1 = " + delay);

                        // avoid a negative delay by skipping missed intervals
                        while (delay < 0) delay += countDownInterval;

                        Log.i(tag, "after onTick → delay2 = " + delay);

                    }

                    Log.i(tag, "before send msg → elapsedRealtime = " + SystemClock.elapsedRealtime());

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };


    public TickCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }


    public abstract void onTick(long millisUntilFinished);
    public abstract void onFinish();

    public final synchronized void cancel() {
        cancelled = true;
        // The flag also stops the chain when cancel is called from inside onTick, whose handler
        // then still posts one more message that returns at once.
        handler.removeMessages(MSG_TICK);
    }

    public final synchronized TickCountDownTimer start() {
        // Resets cancelled so a cancelled timer can be started again.
        cancelled = false;

        // A non-positive duration calls onFinish at once on the caller's thread and posts no
        // message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        Log.i(tag, "start → mMillisInFuture = " + millisInFuture + ", seconds = " + millisInFuture / 1000);

        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;

        Log.i(tag, "start → mStopTimeInFuture = " + stopTimeMillis);

        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

}
