/*
 * Starts an activity and, DELAY_MS later, checks whether the package name last recorded by
 * TopActivityStore contains the requested target. If it does not, a dialog asks the user to enable
 * the background pop-up permission, and its confirm button opens the app's settings page.
 * launchActivity stores the target and posts checkTask on one shared Handler, removing any check
 * still queued, so only the latest launch is checked. The singleton's targetPackage and pending
 * fields carry state from the launch to the delayed check.
 */
package net.belvitec.dev.android.treechat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.qw.soul.permission.SoulPermission;

import net.belvitec.dev.android.treechat.base.MyApplication;
import net.belvitec.dev.android.treechat.dialog.CommonTitleDialog;

/**
 * 后台弹出界面守卫器（单例）
 * 功能：
 * 1. 启动指定 App
 * 2. 检测该 App 是否已成功切换到前台
 * 3. 若未切换（通常被系统限制后台弹窗），弹出自定义对话框提示用户开启权限
 */
public class BackgroundPopupGuard {

    // 单例实例
    private static BackgroundPopupGuard instance;

    /**
     * True from posting checkTask until it runs; it only decides whether a queued check must be
     * removed before posting a new one.
     */
    private boolean pending;

    private String targetPackage;

    // Handler，用于延迟任务调度
    private Handler handler = new Handler();

    private static final int DELAY_MS = 600; // 检测延迟时间（毫秒）

    /**
     * 延迟检查任务逻辑：
     * - 判断栈顶 Activity 是否为我们想要打开的目标 App
     * - 如果不是，说明目标没有被唤起前台，通常被系统限制后台弹窗
     * - 弹出提示框，提示用户开启“后台弹出界面”权限
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // 标记为已完成，允许再次触发
            pending = false;

            // 若目标应用已出现在前台，不做任何处理
            if (isTargetOnTop()) {
                return;
            } else {
                //显示提示权限弹窗
                MyApplication context = MyApplication.getContext();
                // Without an application context the check ends silently and no dialog is shown.
                if (context != null) {
                    new CommonTitleDialog(context, "您需要开启后台弹出界面权限才可以正常使用！", new CommonTitleDialog.TitleDialogListener() {

                        @Override
                        public void onConfirm() {
                            SoulPermission.getInstance().goApplicationSettings();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                }
            }
        }
    };

    // 构造函数私有化，防止外部实例化
    private BackgroundPopupGuard() {
    }

    /**
     * 判断当前前台 Activity 是否属于目标应用
     *
     * @return true：目标应用已切换至前台；false：未切换
     */
    private boolean isTargetOnTop() {
        String topPackage = TopActivityStore.getTopActivityPackage();
        // Substring match: a stored "com.example.app" counts for the target "com.example", while
        // an empty or never-saved value always fails and leads to the dialog.
        return !TextUtils.isEmpty(topPackage) && topPackage.contains(targetPackage);
    }


    /**
     * 获取单例实例（双重校验锁）
     */
    public static BackgroundPopupGuard getInstance() {
        if (instance == null) {
            synchronized (BackgroundPopupGuard.class) {
                if (instance == null) {
                    instance = new BackgroundPopupGuard();
                }
            }
        }
        return instance;
    }

    /**
     * 启动指定 App，并启动权限检测逻辑
     *
     * @param context           调用上下文（如 Service 或 Activity）
     * @param intent            要启动的 Intent
     * @param targetPackageName 目标应用的包名，用于判断是否已切换到前台
     */
    public void launchActivity(Context context, Intent intent, String targetPackageName) {
        // Invalid input starts nothing and schedules no check.
        if (context == null || intent == null || TextUtils.isEmpty(targetPackageName)) {
            return;
        }

        // 启动指定应用
        context.startActivity(intent);

        // 保存目标包名（用于前后台比对）
        targetPackage = targetPackageName;

        // 如果之前已有检测任务在排队，移除旧任务，避免重复弹窗
        if (pending) {
            // Drops the earlier check, so rapid launches produce a single check against the newest
            // target.
            handler.removeCallbacks(checkTask);
        }

        // 标记任务排队中，延迟 DELAY_MS 毫秒后开始检测
        pending = true;
        handler.postDelayed(checkTask, DELAY_MS);
    }
}
