// Stand-in for NIM's AVChatNotifyOption (com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption): options of an outgoing call.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {

    /** Keep ringing the callee even while offline. */
    public boolean forceKeepCalling;
}
