/*
 * Builds the Zego room player from the intent extras, toggles its full-screen layout with the
 * button, and keeps at most one link-mic window in the player's small container: this viewer's
 * published camera or a co-host's stream. Publishing follows the listener: a started preview
 * starts the push and a failed push closes the window. Pause, resume and destroy reach the
 * link-mic holders here and the player through LiveActivity.
 */
package com.pelbelia.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelia.live.R;
import com.pelbelia.live.interfaces.LivePushListener;
import com.pelbelia.live.views.AbsLiveLinkMicPlayViewHolder;
import com.pelbelia.live.views.AbsLiveLinkMicPushViewHolder;
import com.pelbelia.live.zego.LiveLinkMicPlayZegoViewHolder;
import com.pelbelia.live.zego.LiveLinkMicPushZegoViewHolder;
import com.pelbelia.live.zego.LivePlayZegoViewHolder;

/**
 * The audience's screen of a live room. Extras: roomId, stream, curStream, anchorLinkMic, cover.
 */
public class LiveAudienceActivity extends LiveActivity implements LivePushListener {

    private View mBtnFull;
    private boolean mFull;
    private String mLiveStream;
    private AbsLiveLinkMicPushViewHolder mLinkMicPush;
    private AbsLiveLinkMicPlayViewHolder mLinkMicPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_audience);
        mBtnFull = findViewById(R.id.btn_full);
        mBtnFull.setOnClickListener(v -> {
            // mFull starts false, so the first click goes full and the next returns to small.
            mFull = !mFull;
            if (mFull) {
                mLivePlayViewHolder.setFull();
            } else {
                mLivePlayViewHolder.setSmall();
            }
        });
        Intent intent = getIntent();
        mLiveStream = intent.getStringExtra("stream");
        String curStream = intent.getStringExtra("curStream");
        LivePlayZegoViewHolder player = new LivePlayZegoViewHolder(this, findViewById(R.id.play_container));
        player.addToParent();
        mLivePlayViewHolder = player;
        player.setCover(intent.getStringExtra("cover"));
        // With no curStream extra the main stream is played, and anchorLinkMic defaults to false.
        player.play(intent.getStringExtra("roomId"), mLiveStream, curStream != null ? curStream : mLiveStream,
                intent.getBooleanExtra("anchorLinkMic", false));
    }

    /**
     * Places the full-screen button at the given y in pixels and makes it visible.
     */
    public void showBtnFull(int top) {
        mBtnFull.setY(top);
        mBtnFull.setVisibility(View.VISIBLE);
    }

    /**
     * This viewer joins the anchor's mic: previews the camera, then publishes it.
     */
    public void startLinkMicPush() {
        // Closing first keeps at most one link-mic window in the small container.
        closeLinkMic();
        mLinkMicPush = new LiveLinkMicPushZegoViewHolder(this, mLivePlayViewHolder.getSmallContainer(), mLiveStream);
        mLinkMicPush.setLivePushListener(this);
        mLinkMicPush.addToParent();
    }

    /**
     * Shows a co-host's stream in the small window.
     */
    public void startLinkMicPlay(String stream) {
        closeLinkMic();
        mLinkMicPlay = new LiveLinkMicPlayZegoViewHolder(this, mLivePlayViewHolder.getSmallContainer(), stream);
        mLinkMicPlay.setOnCloseListener(v -> closeLinkMic());
        mLinkMicPlay.addToParent();
        mLinkMicPlay.play(null);
    }

    /**
     * Each holder is released before it is detached and its field cleared, so a repeat call or a
     * later lifecycle callback does nothing for a closed window.
     */
    private void closeLinkMic() {
        if (mLinkMicPush != null) {
            mLinkMicPush.release();
            mLinkMicPush.removeFromParent();
            mLinkMicPush = null;
        }
        if (mLinkMicPlay != null) {
            mLinkMicPlay.release();
            mLinkMicPlay.removeFromParent();
            mLinkMicPlay = null;
        }
    }

    @Override
    public void onPreviewStart() {
        // Publishing begins only once the preview has started.
        mLinkMicPush.startPush(null);
    }

    @Override
    public void onPushStart() {
    }

    @Override
    public void onPushFailed() {
        // A failed push releases and detaches the window.
        closeLinkMic();
    }

    @Override
    protected void onResume() {
        // super runs first, so the room player resumes before the link-mic holders.
        super.onResume();
        if (mLinkMicPush != null) {
            mLinkMicPush.resume();
        }
        if (mLinkMicPlay != null) {
            mLinkMicPlay.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLinkMicPush != null) {
            mLinkMicPush.pause();
        }
        if (mLinkMicPlay != null) {
            mLinkMicPlay.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Link-mic closes before super, which destroys the room player.
        closeLinkMic();
        super.onDestroy();
    }
}
