/*
 * Makes the instance and its ZegoLiveRoom lazily on first use, without locking; the tests clear
 * sInstance by reflection to get a fresh room.
 */
package com.pelbelia.live.zego;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * Holds the one ZegoLiveRoom that all view holders share.
 */
public class ZegoUtil {

    private static ZegoUtil sInstance;
    private ZegoLiveRoom mZegoLiveRoom;

    public static ZegoUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoUtil();
        }
        return sInstance;
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        if (mZegoLiveRoom == null) {
            mZegoLiveRoom = new ZegoLiveRoom();
        }
        return mZegoLiveRoom;
    }
}
