/*
 * Turns an OkHttp call's outcome into a MSG_PING_GOOGLE message for MainActivity's video handler.
 * Any pending ping result is replaced, and case MSG_PING_GOOGLE then either starts login or shows
 * the regional message.
 */
package com.privavel.activity;

import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PingCallback implements Callback {

    /**
     * Must be set before the call completes, since both callbacks dereference it.
     */
    public MainActivity activity;

    @Override
    public void onFailure(Call call, IOException e) {
        activity.logger.debug("onFailure:" + MainActivity.getVideoHandler(activity));

        if (MainActivity.getVideoHandler(activity) != null) {
            Message m = MainActivity.getVideoHandler(activity).obtainMessage();
            m.what = activity.MSG_PING_GOOGLE;
            m.arg1 = activity.PING_Failure;
            // Removing earlier ping messages first leaves only the newest result queued.
            MainActivity.getVideoHandler(activity).removeMessages(activity.MSG_PING_GOOGLE);
            MainActivity.getVideoHandler(activity).sendMessage(m);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        activity.logger.debug("onResponse:" + MainActivity.getVideoHandler(activity));
        if (MainActivity.getVideoHandler(activity) != null) {
            if (response.isSuccessful()) {
                // The body is read only to be logged.
                String string = response.body().string();
                activity.logger.debug("onResponse" + string);
                Message m = MainActivity.getVideoHandler(activity).obtainMessage();
                m.what = activity.MSG_PING_GOOGLE;
                m.arg1 = activity.PING_Successful;
                MainActivity.getVideoHandler(activity).removeMessages(activity.MSG_PING_GOOGLE);
                MainActivity.getVideoHandler(activity).sendMessage(m);
            } else {
                activity.logger.debug("onResponse Failure");
                Message m = MainActivity.getVideoHandler(activity).obtainMessage();
                m.what = activity.MSG_PING_GOOGLE;
                m.arg1 = activity.PING_Failure;
                MainActivity.getVideoHandler(activity).removeMessages(activity.MSG_PING_GOOGLE);
                MainActivity.getVideoHandler(activity).sendMessage(m);
            }
        }
        // Runs whether or not the handler was still there, releasing the response.
        response.close();
    }
}
