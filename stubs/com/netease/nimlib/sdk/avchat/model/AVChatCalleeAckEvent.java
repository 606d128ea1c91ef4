// Stand-in for NIM's AVChatCalleeAckEvent (com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent): the callee's answer to an outgoing call.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {

    public AVChatCalleeAckEvent(long chatId, String account, AVChatEventType event) {
        super(chatId, account, event);
    }
}
