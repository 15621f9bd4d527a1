/*
 * Bridges the ForceTV engine callback to a ForceStream. Event 0 starts playback, and every other
 * event becomes a network failure on the stream's listener.
 */
package app.stream;

import android.text.TextUtils;

import com.forcetech.android.ForceTV;

import app.stream.StreamConstants.StatusCodes;

/**
 * Engine events of ForceTV: once the engine has started, the channel that play stored is started;
 * a failed transfer is reported as an error.
 */
public class ForceEventListener implements ForceTV.a_2 {
    public final ForceStream stream;

    public ForceEventListener(ForceStream stream) {
        this.stream = stream;
    }

    @Override
    public void a(int event, String message) {
        if (0 == event) {
            // Playback starts only when both host and channel are non-empty; otherwise event 0 is
            // ignored.
            if (!TextUtils.isEmpty(stream.host) && !TextUtils.isEmpty(stream.channel)) {
                stream.startPlayback();
            }
        } else {
            stream.notifyStatus("onError", "Process", StatusCodes.ERROR_NETWORK, message);
        }
    }
}
