/*
 * Every method returns void; outcomes come back through the engine's listener, so callers must not
 * expect a result from the call itself.
 */
package app.stream;

import android.content.Context;

/**
 * A stream engine: init sets it up for the given source types, play turns a source address into a
 * playable one and reports it to the listener, stop ends it.
 */
public interface StreamSource {
    void init(Context context, int _retry, int[] ids);

    void play(Context context, int _retry, String _playUrl);

    void stop();
}
