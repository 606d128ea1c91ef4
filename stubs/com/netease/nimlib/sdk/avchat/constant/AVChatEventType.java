// Stand-in for NIM's AVChatEventType (com.netease.nimlib.sdk.avchat.constant.AVChatEventType): what a call event tells.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatEventType {
    CALLEE_ACK_AGREE,
    CALLEE_ACK_REJECT,
    CALLEE_ACK_BUSY,
    PEER_HANG_UP
}
