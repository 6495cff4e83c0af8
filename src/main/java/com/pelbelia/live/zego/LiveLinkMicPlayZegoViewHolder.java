/*
 * Plays one link-mic stream from the ZegoLiveRoom engine that ZegoUtil.getInstance() hands out,
 * rendering it into a TextureView. processArguments stores the stream ID, init finds the view,
 * fetches the engine and registers a player callback, and play starts pulling that stored ID; the
 * URL passed to play is not used. pause and resume pair engine pauseModule/resumeModule calls with
 * the base class's mPaused flag. release stops the stream, detaches the callback and drops the
 * engine, after which pause and resume do nothing.
 */
package com.pelbelia.live.zego;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.live.R;
import com.pelbelia.live.views.AbsLiveLinkMicPlayViewHolder;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public class LiveLinkMicPlayZegoViewHolder extends AbsLiveLinkMicPlayViewHolder {

    private static final String TAG = "LiveLinkMicPlayZegoViewHolder";
    private TextureView mVideoView;
    private ZegoLiveRoom mZegoLiveRoom;
    private String mPlayStreamID;//拉哪条流

    public LiveLinkMicPlayZegoViewHolder(Context context, ViewGroup parentView, String liveUid) {
        super(context, parentView, liveUid);
    }

    @Override
    protected void processArguments(Object... args) {
        // The first argument must be the String stream ID; play and release both read it, so it
        // has to be set before them. No argument throws ArrayIndexOutOfBoundsException and a
        // non-String throws ClassCastException.
        mPlayStreamID =(String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_link_mic_play_zego;
    }

    @Override
    public void init() {
        super.init();
        mVideoView = (TextureView) findViewById(R.id.video_view);
        // The engine comes from the same ZegoUtil.getInstance() call the other holders use, and
        // setting the player callback here replaces whichever player callback was set on it
        // before.
        mZegoLiveRoom = ZegoUtil.getInstance().getZegoLiveRoom();
        mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {

            /**
             * 拉流状态更新
             * @param stateCode 状态码, 0 为成功
             * @param streamID 流 ID
             **/
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                // Zero is the only success code. Any other code shows the localized play-error
                // toast and nothing retries.
                if (stateCode == 0) {
                    L.e(TAG, "播放成功！----->");
                } else {
                    ToastUtil.show(WordUtil.getString(R.string.live_play_error));
                }
            }

            /**
             * 拉流质量更新
             * @param streamID 流 ID
             * @param quality 播放流质量. 如说码率、帧率等
             */
            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
                // Quality reports are only logged; nothing here reacts to a drop in quality.
                L.e(TAG, "onPlayQualityUpdate-------->"
                        + "streamID :" + streamID
                        + "  quality :" + quality.quality
                        + "  fps: " + quality.vnetFps
                        + "码率：" + quality.vkbps);
            }

            /**
             * 视频宽高变化回调，首次显示时也会回调
             * @param streamID 流 ID
             * @param width    视频宽度
             * @param height   视频高度
             */
            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {

            }

            /**
             * 收到主播邀请连麦信令回调
             * @param requestSeq 邀请序列号
             * @param userID     邀请者 userID
             * @param userName   邀请者 userName
             * @param roomID     邀请者所在的 roomID
             */
            @Override
            public void onInviteJoinLiveRequest(int requestSeq, String userID, String userName, String roomID) {

            }

            /**
             * 收到主播结束连麦信令回调
             * @param userID   邀请者 userID
             * @param userName 邀请者 userName
             * @param roomID 邀请者所在的 roomID
             */
            @Override
            public void onRecvEndJoinLiveCommand(String userID, String userName, String roomID) {
            }
        });
    }

    @Override
    public void setOnCloseListener(View.OnClickListener onCloseListener) {
        // A null listener changes nothing, so the close button keeps its layout visibility. A
        // non-null one makes it visible and wires the click.
        if (onCloseListener != null) {
            mBtnClose.setVisibility(View.VISIBLE);
            mBtnClose.setOnClickListener(onCloseListener);
        }
    }

    @Override
    public void play(String playUrl) {
        // The stream comes from mPlayStreamID, not playUrl. init must have run first, because
        // mZegoLiveRoom is null before init and again after release.
        mZegoLiveRoom.startPlayingStream(mPlayStreamID, mVideoView);
        // The view mode is applied to the same stream ID right after pulling starts.
        mZegoLiveRoom.setViewMode(1, mPlayStreamID);
    }

    @Override
    public void release() {
        // mEndPlay belongs to the base class and is set before any teardown.
        mEndPlay = true;
        if (mZegoLiveRoom != null) {
            // Only this holder's stream is stopped. The callback is then cleared so later engine
            // events no longer reach this holder.
            mZegoLiveRoom.stopPlayingStream(mPlayStreamID);
            mZegoLiveRoom.setZegoLivePlayerCallback(null);
        }
        // With the engine nulled, the null checks in pause and resume turn them into no-ops.
        mZegoLiveRoom = null;
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(null);
        }
        // Clears every pending message and runnable on the base-class handler before the handler
        // itself is dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        L.e(TAG, "release------->");
    }

    @Override
    public void resume() {
        // The engine is resumed only if a pause was recorded, so calling resume without an earlier
        // pause never touches the engine. The flag is cleared either way.
        if (mPaused && mZegoLiveRoom != null) {
            mZegoLiveRoom.resumeModule(12);
        }
        mPaused = false;
    }

    @Override
    public void pause() {
        // Uses the same module value that resume passes to resumeModule, so the two calls undo
        // each other.
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.pauseModule(12);
        }
        mPaused = true;
    }
}
