/*
 * Handles stream errors from the controller. It sets the activity's error flag, logs the codes and
 * restarts the auto switch for one specific parse failure. It then posts an error-label update to
 * the UI thread, whose text depends on whether the trimmed errno equals STATUS_OK.
 */
package com.privavel.activity;

import android.text.TextUtils;

import app.stream.StreamConstants;
import sdk.stream.player.StreamController;

    public class StreamErrorListener implements StreamController.OnStreamErrorListener {
        public final LivePlayerActivity owner;

        public StreamErrorListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public boolean onStreamError(int status, String errno, String result) {
            LivePlayerActivity.setOnError(owner, true);
            LivePlayerActivity.getLogger(owner).debug("onStreamError:" + status + " " + errno + ' ' + result);

            // Only ERROR_PARSE with a result of exactly "-104" restarts the auto switch. This
            // check uses the untrimmed values, so padded codes do not match.
            if (StreamConstants.StatusCodes.ERROR_PARSE.equals(errno) && "-104".equals(result)) {
                LivePlayerActivity.restartAutoSwitch(owner);
            }

            // Null or empty codes become "", so the posted runnables never receive null. For
            // example, " 5 " becomes "5".
            final String errnoText = TextUtils.isEmpty(errno) ? "" : errno.trim();
            final String resultText = TextUtils.isEmpty(result) ? "" : result.trim();

            // STATUS_OK shows the bare stream_err text. Any other value, including "", shows the
            // text followed by the codes.
            if (StreamConstants.StatusCodes.STATUS_OK.equals(errnoText)) {
                owner.runOnUiThread(new StreamErrorTextNoCode(StreamErrorListener.this));
            } else {
                owner.runOnUiThread(new StreamErrorTextWithCode(StreamErrorListener.this, errnoText, resultText));
            }

            return false;
        }
    }
