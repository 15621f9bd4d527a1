package com.privavel.activity;

import com.vontronix.R;

    public class ErrorUiUpdater implements Runnable {
        public final ErrorListener owner;
        /**
         * what and extra receive the listener's errno and what arguments, in that order.
         */
        public final int what;
        public final int extra;

        public ErrorUiUpdater(ErrorListener playerErrorListener, int what, int extra) {
            owner = playerErrorListener;
            this.what = what;
            this.extra = extra;
        }

        @Override
        public void run() {
            if (LivePlayerActivity.getTvPlayerErr(owner.owner) != null) {
                // Shows player_err text, then both codes split by a space, e.g. "1 -5"; skipped
                // when the label is null.
                LivePlayerActivity.getTvPlayerErr(owner.owner).setText(owner.owner.getString(R.string.player_err) + what + ' ' + extra);
            }

        }
    }
