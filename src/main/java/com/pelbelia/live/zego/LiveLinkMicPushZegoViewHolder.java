/*
 * Captures the local camera and microphone and publishes them as a link-mic stream through the
 * ZegoLiveRoom engine from ZegoUtil. init sets up the engine, starts a preview into a TextureView
 * and registers a publisher callback that reports to mLivePushListener. The first captured frame
 * triggers onPreviewStart, and a publish state of 0 triggers onPushStart while any other state
 * triggers onPushFailed. startPush publishes under an ID built from the user's uid and the stream
 * name given to processArguments. release stops publishing and preview and detaches the view and
 * callback.
 */
package com.pelbelia.live.zego;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.utils.L;
import com.pelbelia.live.R;
import com.pelbelia.live.views.AbsLiveLinkMicPushViewHolder;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public class LiveLinkMicPushZegoViewHolder extends AbsLiveLinkMicPushViewHolder {

    private static final String TAG = "LiveLinkMicPushZegoViewHolder";
    private ZegoLiveRoom mZegoLiveRoom;
    private TextureView mTextureView;
    private String mLiveStream;

    public LiveLinkMicPushZegoViewHolder(Context context, ViewGroup parentView, String liveUid) {
        super(context, parentView, liveUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The first argument must be a String; it becomes the suffix of the published stream ID in
        // startPush.
        mLiveStream = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_link_mic_push_zego;
    }

    @Override
    public void init() {
        mTextureView = (TextureView) findViewById(R.id.camera_preview);
        mZegoLiveRoom = ZegoUtil.getInstance().getZegoLiveRoom();
        //开启流量自动控制
        mZegoLiveRoom.enableTrafficControl(3, true);
        // Two audio channels are set before the preview and publishing start, so they apply to the
        // captured audio.
        mZegoLiveRoom.setAudioChannelCount(2);
        // The preview view is attached before startPreview so captured frames have a target.
        // release undoes this in reverse: it stops the preview, then sets the view to null.
        mZegoLiveRoom.setPreviewView(mTextureView);
        mZegoLiveRoom.startPreview();
        // Mic and camera are enabled only after the preview has started, and the preview mode and
        // mirror settings follow them.
        mZegoLiveRoom.enableMic(true);
        mZegoLiveRoom.enableCamera(true);
        mZegoLiveRoom.setPreviewViewMode(1);
        mZegoLiveRoom.setVideoMirrorMode(1, 0);
        mZegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {

            /**
             * 推流状态更新回调
             * @param stateCode 状态码, 0 为成功
             * @param streamID 流 ID
             * @param data 流相关信息
             */
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> data) {
                // mLivePushListener is checked on every callback because release sets it to null
                // while engine events can still arrive.
                if (stateCode == 0) {
                    L.e(TAG, "推流----->成功！");
                    if (mLivePushListener != null) {
                        mLivePushListener.onPushStart();
                    }
                } else {
                    L.e(TAG, "推流----->失败！");
                    if (mLivePushListener != null) {
                        mLivePushListener.onPushFailed();
                    }
                }
            }

            /**
             * 收到主播 A 申请主播 B 连麦的回调
             * @param seq      请求序列号
             * @param fromUserID   主播 A 的 ID
             * @param fromUserName 主播 A 的昵称
             * @param roomID   主播 A 所在的房间 ID
             */
            @Override
            public void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
                // Join requests are only logged; nothing here accepts or refuses them.
                L.e(TAG, "onJoinLiveRequest-------->");
            }

            /**
             * 推流质量更新
             * @param streamID 流 ID
             * @param quality 推流质量。如帧率，码率，延时等
             */
            @Override
            public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
                // Publish quality is only logged and does not feed back into any setting.
                L.e(TAG, "onPublishQualityUpdate-------->"
                        + "streamID :" + streamID
                        + "  quality :" + quality.quality
                        + "  fps: " + quality.vnetFps
                        + "码率：" + quality.vkbps);
            }

            /**
             * 推流时采集的视频帧分辨率变化回调
             */
            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {
                L.e(TAG, "onCaptureVideoSizeChangedTo-------->");
            }

            /**
             * 混流配置更新回调
             * @param config 混流配置。如视频编码信息，混流流列表等
             */
            @Override
            public void onMixStreamConfigUpdate(int errorCode, String streamID, HashMap<String, Object> config) {
                L.e(TAG, "onCaptureVideoSizeChangedTo-------->");
            }

            /**
             * 采集时的视频第一帧回调
             */
            @Override
            public void onCaptureVideoFirstFrame() {
                L.e(TAG, "onCaptureVideoSizeChangedTo-------->");
                // This first-frame callback is what tells the listener that the preview is live;
                // onPushStart comes separately, from onPublishStateUpdate.
                if (mLivePushListener != null) {
                    mLivePushListener.onPreviewStart();
                }
            }

            @Override
            public AuxData onAuxCallback(int i) {
                // Returning null supplies no auxiliary audio data to the engine.
                return null;
            }
        });
    }


    @Override
    public void startPush(String pushUrl) {
        if (mZegoLiveRoom != null) {
            // For example, uid "1001" and mLiveStream "abc" publish stream ID "1001_abc", with the
            // uid as the second argument. pushUrl is not used. After release the null check makes
            // this a no-op.
            String uid = CommonAppConfig.getInstance().getUid();
            mZegoLiveRoom.startPublishing(uid + "_" + mLiveStream, uid, 2);
        }
    }

    @Override
    public void release() {
        // The listener is cleared first, so no callback that arrives during or after teardown
        // reaches it.
        mLivePushListener = null;
        if (mZegoLiveRoom != null) {
            // Publishing stops before the preview stops and the view is detached. This is the
            // reverse of the order init set things up.
            mZegoLiveRoom.stopPublishing();
            mZegoLiveRoom.stopPreview();
            mZegoLiveRoom.setPreviewView(null);
            mZegoLiveRoom.setZegoLivePublisherCallback(null);
        }
        mZegoLiveRoom = null;
    }

    @Override
    public void pause() {
        // Only the flag changes; capture and publishing keep running while paused.
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }
}
