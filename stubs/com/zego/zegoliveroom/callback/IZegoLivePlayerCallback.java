package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

/** Stand-in for the ZEGO live-room SDK (no cloud or camera here): only the members this project calls. */
public interface IZegoLivePlayerCallback {

    void onPlayStateUpdate(int stateCode, String streamID);

    void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality);

    void onVideoSizeChangedTo(String streamID, int width, int height);

    void onInviteJoinLiveRequest(int requestSeq, String userID, String userName, String roomID);

    void onRecvEndJoinLiveCommand(String userID, String userName, String roomID);
}
