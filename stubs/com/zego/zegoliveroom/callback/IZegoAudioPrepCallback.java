package com.zego.zegoliveroom.callback;

/** Stand-in for the ZEGO live-room SDK (no cloud or camera here): only the members this project calls. */
public interface IZegoAudioPrepCallback {
}
