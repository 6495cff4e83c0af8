/*
 * Base of the window that previews this device's camera and publishes it; subclasses hold the
 * progress listener in mLivePushListener.
 */
package com.pelbelia.live.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.live.interfaces.LivePushListener;

/**
 * Previews the own camera and publishes it for link-mic.
 */
public abstract class AbsLiveLinkMicPushViewHolder extends AbsViewHolder {

    protected LivePushListener mLivePushListener;
    protected boolean mPaused;

    public AbsLiveLinkMicPushViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    /**
     * LiveAudienceActivity sets this right after construction and before addToParent.
     */
    public void setLivePushListener(LivePushListener livePushListener) {
        mLivePushListener = livePushListener;
    }

    public abstract void startPush(String pushUrl);

    public abstract void release();

    public abstract void pause();

    public abstract void resume();
}
