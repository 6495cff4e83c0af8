package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/** Stand-in for the ZEGO live-room SDK (no cloud or camera here): only the members this project calls. */
public interface IZegoLoginCompletionCallback {

    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamInfos);
}
