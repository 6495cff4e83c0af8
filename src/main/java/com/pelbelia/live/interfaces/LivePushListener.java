/*
 * Callbacks a link-mic push holder reports: preview started, push started, push failed.
 */
package com.pelbelia.live.interfaces;

public interface LivePushListener {

    void onPreviewStart();

    void onPushStart();

    void onPushFailed();
}
