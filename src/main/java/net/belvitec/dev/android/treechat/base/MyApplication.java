package net.belvitec.dev.android.treechat.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.zhouyou.http.EasyHttp;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.ui.call.CallManager;
import net.belvitec.dev.android.treechat.wangyiyun.WangyiyunHelper;

/**
 * The application: sets up the HTTP client, Yunxin (NIM), JPush and the incoming-call listener
 * once per process, and hands itself out as the app-wide context.
 */
public class MyApplication extends Application {

    private static MyApplication context;

    public static MyApplication getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The base URL is read when this runs, so API.bast must be set before.
        EasyHttp.getInstance().setBaseUrl(API.bast);
        // 云信: logs in again with the stored accid/token, if any.
        WangyiyunHelper.init();
        // 极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 来电监听
        CallManager.init(this);
    }
}
