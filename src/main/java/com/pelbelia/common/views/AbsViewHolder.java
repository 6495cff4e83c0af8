/*
 * Wraps one inflated layout so callers build it once, then attach it to its parent or detach it;
 * subclasses supply the layout id and the setup.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Base of the view holders: inflates getLayoutId() for the parent, then calls init().
 */
public abstract class AbsViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;

    public AbsViewHolder(Context context, ViewGroup parentView, Object... args) {
        mContext = context;
        mParentView = parentView;
        // This runs before inflation and init(), so subclasses can keep their arguments for use
        // there; subclass field initialisers run only after this constructor returns and would
        // overwrite what was set here.
        processArguments(args);
        // The view is not attached here; addToParent attaches it.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected void processArguments(Object... args) {
    }

    protected abstract int getLayoutId();

    public abstract void init();

    protected View findViewById(int res) {
        return mContentView.findViewById(res);
    }

    public void addToParent() {
        mParentView.addView(mContentView);
    }

    public void removeFromParent() {
        ViewParent parent = mContentView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(mContentView);
        }
    }
}
