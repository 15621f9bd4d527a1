/*
 * Logs a debug line when the time-zone popup is dismissed. It reaches the activity's logger
 * through the click listener that installed it.
 */
package com.privavel.activity;

import android.widget.PopupWindow;

    public class TimeZoneDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Holds the click listener, whose owner field leads back to the activity.
         */
        public final TimeZoneClickListener owner;

        public TimeZoneDismissListener(TimeZoneClickListener clickListener) {
            owner = clickListener;
        }

        /**
         * Called when this popup window is dismissed.
         */
        @Override
        public void onDismiss() {
            LivePlayerActivity.getLogger(owner.owner).debug("TimeZonePopupWindow.onDismiss");
        }
    }
