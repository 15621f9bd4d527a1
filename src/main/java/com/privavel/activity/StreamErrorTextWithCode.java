/*
 * Runs on the UI thread to show the stream_err string, followed by the errno, a space and the
 * result, in the activity's stream-error label.
 */
package com.privavel.activity;

import com.vontronix.R;

    public class StreamErrorTextWithCode implements Runnable {
        public final StreamErrorListener owner;
        public final String errno;
        public final String result;

        public StreamErrorTextWithCode(StreamErrorListener streamErrorListener, String errno, String result) {
            owner = streamErrorListener;
            this.errno = errno;
            this.result = result;
        }

        @Override
        public void run() {
            if (LivePlayerActivity.getTvStreamErr(owner.owner) != null) {
                // The listener has already trimmed both values and mapped null to "", so an empty
                // errno yields the prefix, a space and the result.
                LivePlayerActivity.getTvStreamErr(owner.owner).setText("" + owner.owner.getString(R.string.stream_err) + errno + " "
                        + result);
            }

        }
    }
