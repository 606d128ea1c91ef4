// Stand-in for NIM's AVChatType (com.netease.nimlib.sdk.avchat.constant.AVChatType): the kind of call.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO
}
