/*
 * Forwards resume, pause and destroy to the room player once a subclass has set
 * mLivePlayViewHolder; while it is null, each call is skipped.
 */
package com.pelbelia.live.activity;

import android.app.Activity;

import com.pelbelia.live.views.LiveRoomPlayViewHolder;

/**
 * Base of the live screens: hands the lifecycle to the room's player.
 */
public abstract class LiveActivity extends Activity {

    protected LiveRoomPlayViewHolder mLivePlayViewHolder;

    @Override
    protected void onResume() {
        super.onResume();
        if (mLivePlayViewHolder != null) {
            mLivePlayViewHolder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLivePlayViewHolder != null) {
            mLivePlayViewHolder.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // super runs first here, so subclasses that release their own parts call super.onDestroy()
        // after doing so.
        super.onDestroy();
        if (mLivePlayViewHolder != null) {
            mLivePlayViewHolder.onDestroy();
        }
    }
}
