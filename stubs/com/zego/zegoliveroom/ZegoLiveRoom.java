/*
 * Keeps the room, the streams played with their views, the published stream, the preview state and
 * the paused modules in plain fields; each call changes them at once, and only the callbacks wait
 * for the main looper.
 */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the ZEGO live-room SDK, whose cloud and camera can't be had here: only the members
 * this project calls. Live streams are the one this process publishes (at the stand-in camera's
 * CAPTURE_WIDTH x CAPTURE_HEIGHT) and those named in the system property zego.streams
 * ("id:WIDTHxHEIGHT,..."), which stand for anchors broadcasting elsewhere. Callbacks come later on
 * the main looper, as the SDK's do. Renderer and device settings are accepted and do nothing.
 */
public class ZegoLiveRoom {

    public static final int CAPTURE_WIDTH = 720;
    public static final int CAPTURE_HEIGHT = 1280;
    private static final int ERROR = 1;

    private IZegoLivePlayerCallback mPlayerCallback;
    private IZegoLivePublisherCallback mPublisherCallback;
    private String mRoomId;
    private final Map<String, Object> mPlaying = new HashMap<>();
    private String mPublishing;
    private Object mPreviewView;
    private boolean mPreviewing;
    private boolean mCameraOn = true;
    private final Set<Integer> mPausedModules = new HashSet<>();

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The live streams by id, each with its width and height. */
    private Map<String, int[]> liveStreams() {
        Map<String, int[]> streams = new HashMap<>();
        for (String stream : System.getProperty("zego.streams", "").split(",")) {
            String[] idSize = stream.trim().split(":");
            if (idSize.length == 2) {
                String[] size = idSize[1].split("x");
                streams.put(idSize[0], new int[]{Integer.parseInt(size[0]), Integer.parseInt(size[1])});
            }
        }
        if (mPublishing != null) {
            streams.put(mPublishing, new int[]{CAPTURE_WIDTH, CAPTURE_HEIGHT});
        }
        return streams;
    }

    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
    }

    public void loginRoom(String roomID, int role, IZegoLoginCompletionCallback callback) {
        boolean ok = roomID != null && !roomID.isEmpty();
        ZegoStreamInfo[] streamInfos = new ZegoStreamInfo[0];
        if (ok) {
            mRoomId = roomID;
            streamInfos = liveStreams().keySet().stream().map(id -> {
                ZegoStreamInfo info = new ZegoStreamInfo();
                info.streamID = id;
                return info;
            }).toArray(ZegoStreamInfo[]::new);
        }
        ZegoStreamInfo[] result = streamInfos;
        later(() -> callback.onLoginCompletion(ok ? 0 : ERROR, result));
    }

    public void logoutRoom() {
        mRoomId = null;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        mPublisherCallback = callback;
    }

    /** Room and audio-prep events don't happen in this stand-in. */
    public void setZegoRoomCallback(IZegoRoomCallback callback) {
    }

    public void setZegoAudioPrepCallback(IZegoAudioPrepCallback callback) {
    }

    public void startPlayingStream(String streamID, Object view) {
        int[] size = liveStreams().get(streamID);
        boolean ok = mRoomId != null && size != null;
        if (ok) {
            mPlaying.put(streamID, view);
        }
        later(() -> {
            if (mPlayerCallback != null) {
                mPlayerCallback.onPlayStateUpdate(ok ? 0 : ERROR, streamID);
                if (ok) {
                    mPlayerCallback.onVideoSizeChangedTo(streamID, size[0], size[1]);
                }
            }
        });
    }

    public void stopPlayingStream(String streamID) {
        mPlaying.remove(streamID);
    }

    public void setViewMode(int mode, String streamID) {
    }

    public void pauseModule(int moduleType) {
        mPausedModules.add(moduleType);
    }

    public void resumeModule(int moduleType) {
        mPausedModules.remove(moduleType);
    }

    public void enableTrafficControl(int properties, boolean enable) {
    }

    public void setAudioChannelCount(int count) {
    }

    public void enableMic(boolean enable) {
    }

    public void enableCamera(boolean enable) {
        mCameraOn = enable;
    }

    public void setPreviewViewMode(int mode) {
    }

    public void setVideoMirrorMode(int mode, int channelIndex) {
    }

    public void setPreviewView(Object view) {
        mPreviewView = view;
    }

    public void startPreview() {
        mPreviewing = true;
        later(() -> {
            if (mPreviewing && mPreviewView != null && mCameraOn && mPublisherCallback != null) {
                mPublisherCallback.onCaptureVideoFirstFrame();
            }
        });
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    public void startPublishing(String streamID, String title, int flag) {
        boolean ok = mRoomId != null && !liveStreams().containsKey(streamID);
        if (ok) {
            mPublishing = streamID;
        }
        later(() -> {
            if (mPublisherCallback != null) {
                mPublisherCallback.onPublishStateUpdate(ok ? 0 : ERROR, streamID, new HashMap<>());
            }
        });
    }

    public void stopPublishing() {
        mPublishing = null;
    }

    // What the stand-in holds, for tests.

    public String getRoomId() {
        return mRoomId;
    }

    public Map<String, Object> getPlaying() {
        return mPlaying;
    }

    public String getPublishing() {
        return mPublishing;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isModulePaused(int moduleType) {
        return mPausedModules.contains(moduleType);
    }
}
