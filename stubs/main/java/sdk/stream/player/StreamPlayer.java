package sdk.stream.player;

/**
 * Stands in for the player SDK's StreamPlayer (sdk.stream.player, not on Maven Central): the
 * player and the listeners it calls.
 */
public interface StreamPlayer {
    void start();

    interface OnPreparedListener {
        void onPrepared(StreamPlayer player);
    }

    interface OnErrorListener {
        boolean onError(StreamPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(StreamPlayer player, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(StreamPlayer player, int width, int height);
    }
}
