/*
 * Plays a live room's main stream for the audience through the ZegoLiveRoom engine from ZegoUtil.
 * The four-argument play logs into the room, and on success applies the link-mic layout, pulls
 * mCurStream into the TextureView and fades out the cover. Video-size callbacks feed onSizeChange,
 * which sizes the view for portrait or landscape and for rotated full screen. While the anchor is
 * in link-mic, setAnchorLinkMic pins the view to a fixed band and size callbacks are ignored.
 * mPaused tracks the lifecycle and mPausedPlay tracks explicit pauses; together they pause the
 * engine module when either is set and resume it only when both are clear. stopPlay, stopPlay2 and
 * release stop the stream and log out.
 */
package com.pelbelia.live.zego;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ScreenDimenUtil;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.common.utils.WordUtil;
import com.pelbelia.live.R;
import com.pelbelia.live.activity.LiveActivity;
import com.pelbelia.live.activity.LiveAudienceActivity;
import com.pelbelia.live.views.LiveRoomPlayViewHolder;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * 拉流
 */

public class LivePlayZegoViewHolder extends LiveRoomPlayViewHolder {

    private static final String TAG = "LivePlayZegoViewHolder";
    private ViewGroup mRoot;
    private ViewGroup mSmallContainer;
    private ViewGroup mLeftContainer;
    private ViewGroup mRightContainer;
    private ViewGroup mPkContainer;
    private View mLoading;
    private ImageView mCover;
    /**
     * Set by onPause and cleared by onResume; tracks the host lifecycle.
     */
    private boolean mPaused;
    /**
     * Set by pausePlay and cleared by resumePlay; independent of the lifecycle flag.
     */
    private boolean mPausedPlay;
    private TextureView mVideoView;
    private ZegoLiveRoom mZegoLiveRoom;
    private String mLiveStream;
    /**
     * The stream currently being pulled; the stop methods and release all stop this ID.
     */
    private String mCurStream;
    /**
     * While true, onVideoSizeChangedTo returns early and the view keeps its link-mic layout.
     */
    private boolean mChangeToAnchorLinkMic;
    private Handler mHandler;
    /**
     * The last size reported by the engine, 0 until the first callback; setFull and setSmall reuse
     * it.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private boolean mIsFull;

    public LivePlayZegoViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_live_play_zego;
    }

    @Override
    public void init() {
        mRoot = (ViewGroup) findViewById(R.id.root);
        mSmallContainer = (ViewGroup) findViewById(R.id.small_container);
        mLeftContainer = (ViewGroup) findViewById(R.id.left_container);
        mRightContainer = (ViewGroup) findViewById(R.id.right_container);
        mPkContainer = (ViewGroup) findViewById(R.id.pk_container);
        mLoading = findViewById(R.id.loading);
        mCover = (ImageView) findViewById(R.id.cover);
        mVideoView = (TextureView) findViewById(R.id.video_view);
        mZegoLiveRoom = ZegoUtil.getInstance().getZegoLiveRoom();
        // The room config is set here, before play ever calls loginRoom.
        mZegoLiveRoom.setRoomConfig(false, true);
        mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {

            /**
             * 拉流状态更新
             * @param stateCode 状态码, 0 为成功
             * @param streamID 流 ID
             **/
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                if (stateCode == 0) {
                    L.e(TAG, "播放成功！----->");
                } else {
                    // Any non-zero state shows the localized play-error toast; there is no retry.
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
            }

            /**
             * 视频宽高变化回调，首次显示时也会回调
             * @param streamID 流 ID
             * @param width    视频宽度
             * @param height   视频高度
             */
            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {
                // Sizes that arrive during anchor link-mic are dropped entirely, so mVideoWidth
                // and mVideoHeight keep their earlier values.
                if (mChangeToAnchorLinkMic) {
                    return;
                }
                L.e(TAG, "流---width----->" + width);
                L.e(TAG, "流---height----->" + height);
                mVideoWidth = width;
                mVideoHeight = height;
                onSizeChange();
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

    private void onSizeChange() {
        // The cast requires the TextureView's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        int targetHeight;
        // For example, 1280x720 gives a ratio of about 1.778.
        float ratio = (float) mVideoWidth / mVideoHeight;
        if (mIsFull) {
            // Landscape in full screen: the view is rotated 90 degrees, so its width takes the
            // root's height. Its height is the screen height divided by the ratio; for a 1920
            // screen and 1280x720 video that is 1920 / 1.778 = 1080.
            if (mVideoWidth >= mVideoHeight) {
                params.width = mRoot.getHeight();
                targetHeight = (int) (ScreenDimenUtil.getInstance().getScreenHeight() / ratio);
            } else {
                // Portrait: the swapped root sizes, so the rotated view fills the screen.
                params.width = mRoot.getHeight();
                targetHeight = mRoot.getWidth();
            }
        } else {
            if (mVideoWidth >= mVideoHeight) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Landscape, not full screen: the width fills the root and the height follows the
                // aspect ratio. A 1080-wide root and 1280x720 video give 1080 / 1280 * 720 = 607.
                // top is 960 + 303 - 45dp on a 1920-high root, which places the full-screen button
                // relative to the video's bottom edge; the cast needs a LiveAudienceActivity
                // context.
                targetHeight = (int) ((float) mRoot.getWidth() / mVideoWidth * mVideoHeight);
                int top = mRoot.getHeight() / 2 + targetHeight / 2 - DpUtil.dp2px(45);
                ((LiveAudienceActivity) mContext).showBtnFull(top);
            } else {
                // Portrait, not full screen: the view fills the parent in both directions.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                targetHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // Layout is requested only when the computed height differs from the current one, and only
        // then is gravity reset to CENTER.
        if (targetHeight != params.height) {
            params.height = targetHeight;
            params.gravity = Gravity.CENTER;
            mVideoView.requestLayout();
            L.e(TAG, "--onSizeChange---targetH---" + targetHeight + "------params.width---" + params.width + "----root---" + mRoot.getWidth() + "----height---" + mRoot.getHeight());
        }
    }

    @Override
    public void setFull() {
        if (mVideoView != null) {
            // mIsFull must be set before onSizeChange, because it picks the branch there. The
            // 90-degree rotation is why the full-screen branch swaps width and height.
            mIsFull = true;
            mVideoView.setRotation(90);
            ((LiveActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onSizeChange();
        }
    }

    @Override
    public void setSmall() {
        if (mVideoView != null) {
            // Reverses setFull: no rotation, the fullscreen window flag cleared, and the sizes
            // recomputed for the non-full branch.
            mVideoView.setRotation(0);
            mIsFull = false;
            ((LiveActivity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onSizeChange();
        }
    }

    /**
     * 主播连麦状态发生变化
     */
    public void onZegoLinkMicChanged(String newStream, String anchorId, int micState, int camState) {
        // Changes made by the current user as anchor are ignored. The link-mic layout is used only
        // when both camState and micState are 1. mCurStream must already be set by play, or equals
        // throws NullPointerException; the old stream is stopped before the new one starts.
        if (!CommonAppConfig.getInstance().getUid().equals(anchorId)) {
            setAnchorLinkMic(camState == 1 && micState == 1);
            if (mZegoLiveRoom != null && !mCurStream.equals(newStream)) {
                mZegoLiveRoom.stopPlayingStream(mCurStream);
                mCurStream = newStream;
                playChange();
            }
        }

    }

    @Override
    public void hideCover() {
        if (mCover != null) {
            // Fades the cover to alpha 0 over 500 ms without changing its visibility, which is why
            // showCover and pausePlay reset the alpha to 1.
            mCover.animate().alpha(0).setDuration(500).start();
        }
    }

    @Override
    public void showCover() {
        if (mCover != null) {
            mCover.setAlpha(1f);
        }
    }

    @Override
    public void setCover(String url) {
        if (mCover != null) {
            // Loads the image blurred into the cover.
            ImgLoader.displayBlur(mContext, url, mCover);
        }
    }

    @Override
    public void pausePlay() {
        // Repeated calls do nothing. The engine is paused only if onPause has not already paused
        // it.
        if (!mPausedPlay) {
            mPausedPlay = true;
            if (!mPaused) {
                if (mZegoLiveRoom != null) {
                    mZegoLiveRoom.pauseModule(12);
                }
            }
            // The cover is brought back fully opaque and visible over the video while playback is
            // paused.
            if (mCover != null) {
                mCover.setAlpha(1f);
                if (mCover.getVisibility() != View.VISIBLE) {
                    mCover.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void resumePlay() {
        if (mPausedPlay) {
            mPausedPlay = false;
            // If the lifecycle is still paused the engine stays paused, and onResume will resume
            // it later because mPausedPlay is now false.
            if (!mPaused) {
                if (mZegoLiveRoom != null) {
                    mZegoLiveRoom.resumeModule(12);
                }
            }
            hideCover();
        }
    }

    /**
     * The single-argument play does nothing; playback starts only through the four-argument
     * overload below.
     */
    @Override
    public void play(String playUrl) {

    }

    private void playChange() {
        // Starts pulling whatever mCurStream holds and applies the view mode to that same ID.
        if (mZegoLiveRoom != null && mVideoView != null) {
            mZegoLiveRoom.startPlayingStream(mCurStream, mVideoView);
            mZegoLiveRoom.setViewMode(1, mCurStream);
        }
    }

    /**
     * 播放
     */
    public void play(String liveRoomID, String liveStream, String curStream, final boolean hasAnchorLinkMic) {
        // mCurStream must be set before login, because the login callback's playChange and the
        // stop methods all read it.
        mLiveStream = liveStream;
        mCurStream = curStream;
        // Login is asynchronous, and playback starts only in this callback. A failed login is only
        // logged, so the cover stays up. mZegoLiveRoom is not null-checked here, so this must not
        // be called after release.
        mZegoLiveRoom.loginRoom(liveRoomID, 2, new IZegoLoginCompletionCallback() {
            /**
             * 登录房间结果回调
             * @param errorCode 错误码, 0 为登录房间成功
             * @param streamInfos  流信息列表
             */
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamInfos) {
                if (errorCode == 0) {
                    L.e(TAG, "loginRoom----->成功！");
                    // The layout is switched before the stream starts, so the first frames already
                    // land in the right place.
                    setAnchorLinkMic(hasAnchorLinkMic);
                    playChange();
                    hideCover();
                } else {
                    L.e(TAG, "loginRoom----->失败！");
                }
            }
        });
    }

    /**
     * 停止播放
     */
    @Override
    public void stopPlay() {
        // Back to the plain layout, so size callbacks apply again and a later
        // setAnchorLinkMic(true) reapplies the link-mic layout.
        setAnchorLinkMic(false);
        if (mCover != null) {
            mCover.setAlpha(1f);
            if (mCover.getVisibility() != View.VISIBLE) {
                mCover.setVisibility(View.VISIBLE);
            }
        }
        // stopPlay2 does the engine work; stopPlay adds only the layout and cover reset around it.
        stopPlay2();
    }

    @Override
    public void stopPlay2() {
        if (mZegoLiveRoom != null) {
            // The engine reference is kept after stopping and logging out, so a later play can log
            // in again; release drops it instead.
            mZegoLiveRoom.stopPlayingStream(mCurStream);
            mZegoLiveRoom.logoutRoom();
        }
    }

    @Override
    public void release() {
        if (mHandler != null) {
            // Clears every pending message and runnable on the handler before the handler is
            // dropped.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPlayingStream(mCurStream);
            // The player, room and audio-prep callbacks are all detached before logout. Nulling
            // the engine afterwards turns every null-checked engine call into a no-op.
            mZegoLiveRoom.setZegoLivePlayerCallback(null);
            mZegoLiveRoom.setZegoRoomCallback(null);
            mZegoLiveRoom.setZegoAudioPrepCallback(null);
            mZegoLiveRoom.logoutRoom();
        }
        mZegoLiveRoom = null;
        L.e(TAG, "release------->");
    }

    @Override
    public ViewGroup getSmallContainer() {
        return mSmallContainer;
    }

    @Override
    public ViewGroup getRightContainer() {
        return mRightContainer;
    }

    @Override
    public ViewGroup getPkContainer() {
        return mPkContainer;
    }

    @Override
    public void changeToLeft() {
        if (mVideoView != null) {
            FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            // The view shrinks to half its current width in a 250dp-high band 130dp from the top.
            videoViewParams.width = mVideoView.getWidth() / 2;
            videoViewParams.height = DpUtil.dp2px(250);
            videoViewParams.topMargin = DpUtil.dp2px(130);
            mVideoView.setLayoutParams(videoViewParams);
        }
        if (mLoading != null && mLeftContainer != null) {
            ViewParent parent = mLoading.getParent();
            // A View can have only one parent, so the spinner is removed first; addView would
            // otherwise throw IllegalStateException.
            if (parent != null) {
                ((ViewGroup) parent).removeView(mLoading);
            }
            // The spinner is then re-added to the left container at 24dp square, centered.
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(DpUtil.dp2px(24), DpUtil.dp2px(24));
            loadingParams.gravity = Gravity.CENTER;
            mLoading.setLayoutParams(loadingParams);
            mLeftContainer.addView(mLoading);
        }
    }

    @Override
    public void changeToBig() {
        if (mVideoView != null) {
            FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            // Restores the full-size layout and moves the spinner back to the root, reversing
            // changeToLeft.
            videoViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.topMargin = 0;
            mVideoView.setLayoutParams(videoViewParams);
        }
        if (mLoading != null && mRoot != null) {
            ViewParent parent = mLoading.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mLoading);
            }
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(DpUtil.dp2px(24), DpUtil.dp2px(24));
            loadingParams.gravity = Gravity.CENTER;
            mLoading.setLayoutParams(loadingParams);
            mRoot.addView(mLoading);
        }
    }

    @Override
    public void onResume() {
        // The engine resumes only if the lifecycle paused it and no explicit pause is active;
        // otherwise resumePlay will resume it later.
        if (!mPausedPlay) {
            if (mPaused) {
                if (mZegoLiveRoom != null) {
                    mZegoLiveRoom.resumeModule(12);
                }
            }
        }
        mPaused = false;
    }

    @Override
    public void onPause() {
        // If pausePlay already paused the engine, it is not paused a second time; the lifecycle
        // flag is still recorded.
        if (!mPausedPlay) {
            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.pauseModule(12);
            }
        }
        mPaused = true;
    }

    @Override
    public void onDestroy() {
        // Uses the same teardown as release.
        release();
    }

    private void setAnchorLinkMic(boolean changeToAnchorLinkMic) {
        // Returns early when the value is unchanged, so the layout is rewritten only on a real
        // transition.
        if (mChangeToAnchorLinkMic == changeToAnchorLinkMic) {
            return;
        }
        mChangeToAnchorLinkMic = changeToAnchorLinkMic;
        // mVideoView must already be found by init, or this throws NullPointerException.
        FrameLayout.LayoutParams videoViewParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        if (changeToAnchorLinkMic) {
            // The same 250dp band 130dp from the top that changeToLeft uses, pinned to the top
            // with gravity TOP.
            videoViewParams.height = DpUtil.dp2px(250);
            videoViewParams.topMargin = DpUtil.dp2px(130);
            videoViewParams.gravity = Gravity.TOP;

        } else {
            // Returns the view to a full-height, centered layout.
            videoViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoViewParams.topMargin = 0;
            videoViewParams.gravity = Gravity.CENTER;
        }
        mVideoView.setLayoutParams(videoViewParams);
    }
}
