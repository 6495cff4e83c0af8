package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

/** Stand-in for the ZEGO live-room SDK (no cloud or camera here): only the members this project calls. */
public interface IZegoLivePublisherCallback {

    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> data);

    void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID);

    void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality);

    void onCaptureVideoSizeChangedTo(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String streamID, HashMap<String, Object> config);

    void onCaptureVideoFirstFrame();

    AuxData onAuxCallback(int dataLen);
}
