/*
 * Abstract room player the live activities drive: playback, the cover, the full-screen and small
 * layouts, the containers for link-mic and PK windows, and the activity lifecycle.
 */
package com.pelbelia.live.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;

/**
 * The player of a live room.
 */
public abstract class LiveRoomPlayViewHolder extends AbsViewHolder {

    public LiveRoomPlayViewHolder(Context context, ViewGroup parentView) {
        // No extra arguments are passed, so processArguments receives an empty array.
        super(context, parentView);
    }

    public abstract void play(String url);

    public abstract void stopPlay();

    public abstract void stopPlay2();

    public abstract void pausePlay();

    public abstract void resumePlay();

    public abstract void release();

    public abstract void setCover(String url);

    public abstract void showCover();

    public abstract void hideCover();

    public abstract void setFull();

    public abstract void setSmall();

    public abstract ViewGroup getSmallContainer();

    public abstract ViewGroup getRightContainer();

    public abstract ViewGroup getPkContainer();

    public abstract void changeToLeft();

    public abstract void changeToBig();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
