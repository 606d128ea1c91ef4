/*
 * Hands out Handlers bound to named background threads, plus Handlers on the main looper. Each
 * name gets one HandlerThread, started on first request and kept in a map so later requests reuse
 * it. Callers go through the lazily created singleton from getInstance, which is synchronized.
 */
package net.belvitec.dev.android.treechat.ui.call;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 后台handler
 */
public final class BackgroundHandlers {
    private static Handler mainHandler;
    public static final String DEFAULT_THREAD_NAME = "Default";
    private static BackgroundHandlers instance;

    /**
     * Null or empty names fall back to the default, so the thread is named "HT-Default". The map
     * key in getThread stays the raw name, so null, "" and "Default" each get a separate thread
     * with that same name.
     */
    private final static String threadName(String name) {
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_THREAD_NAME;
        }
        return "HT-" + name;
    }

    /**
     * Locked by synchronizing on the map itself. Nothing here removes or quits a thread, so each
     * one lives as long as the process.
     */
    private final HashMap<String, HandlerThread> threadMap;

    private BackgroundHandlers() {
        threadMap = new HashMap<>();
    }

    private final HandlerThread getThread(String name) {
        synchronized (threadMap) {
            HandlerThread thread = threadMap.get(name);
            if (thread == null) {
                thread = new HandlerThread(threadName(name));
                // Start must come before getLooper, which blocks until the new thread has prepared
                // its looper.
                thread.start();
                threadMap.put(name, thread);
            }

            return thread;
        }
    }


    public synchronized static BackgroundHandlers getInstance() {
        if (instance == null) {
            instance = new BackgroundHandlers();
        }
        return instance;
    }

    /**
     * 获取后台Handler
     */
    public final Handler getDefaultHandler() {
        return getHandler(DEFAULT_THREAD_NAME);
    }

    public final Handler getHandler(String name) {
        // Each call returns a new Handler, but handlers for the same name share one thread. Work
        // posted through any of them runs one task at a time.
        return new Handler(getThread(name).getLooper());
    }

    /**
     * 获取主Handler
     */
    public static final Handler createMainHandler(Context context) {
        return new Handler(context.getMainLooper());
    }
    /**
     * The first Handler is cached. The context passed on later calls is not used.
     */
    public static final Handler getMainHandler(Context context) {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        return mainHandler;
    }
}
