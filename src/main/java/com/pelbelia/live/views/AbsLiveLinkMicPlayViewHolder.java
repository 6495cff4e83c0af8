/*
 * Base of a link-mic player window: its layout must contain btn_close, found in init(), while
 * subclasses do the playing, the close listener, release and pausing.
 */
package com.pelbelia.live.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.live.R;

/**
 * Plays a co-host's link-mic stream in a small window.
 */
public abstract class AbsLiveLinkMicPlayViewHolder extends AbsViewHolder {

    protected View mBtnClose;
    protected boolean mEndPlay;
    protected boolean mPaused;
    protected Handler mHandler;

    public AbsLiveLinkMicPlayViewHolder(Context context, ViewGroup parentView, Object... args) {
        super(context, parentView, args);
    }

    @Override
    public void init() {
        // Subclasses that override init() must call super.init() for mBtnClose to be set.
        mBtnClose = findViewById(R.id.btn_close);
    }

    public abstract void setOnCloseListener(View.OnClickListener onCloseListener);

    public abstract void play(String url);

    public abstract void release();

    public abstract void resume();

    public abstract void pause();
}
