package com.zego.zegoliveroom.entity;

/** Stand-in for the ZEGO live-room SDK (no cloud or camera here): only the members this project calls. */
public class ZegoPublishStreamQuality {

    public int quality;
    public double vnetFps;
    public double vkbps;
}
