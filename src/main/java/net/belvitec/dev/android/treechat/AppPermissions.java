/*
 * Holds the app's own permission names as string constants, grouped in the nested Permission
 * class, for code that declares or checks them.
 */
package net.belvitec.dev.android.treechat;

/**
 * 业务常量类
 */
public final class AppPermissions {


    public final static class Permission {

        /**
         * 使用 极光推送服务 权限
         */
        public static final String JPUSH_MESSAGE = "net.belvitec.dev.android.treechat.permission.JPUSH_MESSAGE";

        /**
         * 接收消息广播
         */
        public static final String RECEIVE_MSG = "net.belvitec.dev.android.treechat.permission.RECEIVE_MSG";
    }
}
