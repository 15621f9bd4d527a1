/*
 * Opens the time-zone popup on click. The popup is created once from the activity's context and
 * stored on the activity, so later clicks reuse the same instance.
 */
package com.privavel.activity;

import android.view.Gravity;
import android.view.View;

import com.privavel.view.popupwindow.TimeZonePopupWindow;

    public class TimeZoneClickListener implements View.OnClickListener {
        public final LivePlayerActivity owner;

        public TimeZoneClickListener(LivePlayerActivity activity) {
            owner = activity;
        }

        @Override
        public void onClick(View view) {

            if (LivePlayerActivity.getTimeZonePopupWindow(owner) == null) {
                // The popup is created lazily: only the first click, or a click after the
                // activity's popup field is cleared, builds a new window.
                LivePlayerActivity.setTimeZonePopupWindow(owner, new TimeZonePopupWindow(owner.context));
            }

            // The popup is centred over the main layout; data is loaded only after it is
            // shown.
            LivePlayerActivity.getTimeZonePopupWindow(owner).showAtLocation(LivePlayerActivity.getRelaMain(owner), Gravity.CENTER, 0, 0);
            LivePlayerActivity.getTimeZonePopupWindow(owner).initData();
            // Each click installs a fresh dismiss listener, replacing the previous one. That
            // listener only logs.
            LivePlayerActivity.getTimeZonePopupWindow(owner).setOnDismissListener(new TimeZoneDismissListener(TimeZoneClickListener.this));

        }
    }
