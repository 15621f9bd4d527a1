/*
 * Shared fields plus one dispatcher, notifyStatus, through which every engine reports.
 * notifyStatus turns an event name, a status code and an optional play address into exactly one
 * listener callback.
 */
package app.stream;

import android.content.Context;
import android.text.TextUtils;

import app.stream.StreamConstants.StatusCodes;

/**
 * Common state of the engines and the way they report to their listener.
 */
public abstract class BaseStream {
    public StreamListener listener;
    public String sourceHost, sourceKey, sourcePath, sourceToken, sourceUser;
    /** Source type, 1 tvbus, 2 force, 3 http. */
    public int type;
    public Context context;

    public void notifyStatus(String event, String action, String code, String message) {
        notifyStatus(event, action, code, message, null);
    }

    /**
     * "onBuffer" and "onDownloadRate" hand on message as the value. "onError" with STATUS_OK is the
     * success of action and carries the playable address in playUrl; any other code is a failure.
     */
    public void notifyStatus(String event, String action, String code, String message, String playUrl) {
        // With no listener set, reports are dropped.
        if (null == listener) {
            return;
        }
        // Buffer and rate events are checked before the code, so their code is never looked at.
        if ("onBuffer".equals(event)) {
            listener.onBuffer(type, message);
        } else if ("onDownloadRate".equals(event)) {
            listener.onRate(type, message);
        } else if (!StatusCodes.STATUS_OK.equals(code)) {
            listener.onFailure(type, action, code, message);
        } else if (!TextUtils.isEmpty(playUrl)) {
            listener.onMessage(type, action, playUrl);
        } else {
            listener.onEvent(type, action);
        }
    }
}
