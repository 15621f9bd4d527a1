package sdk.stream.player;

/**
 * Stands in for the player SDK's StreamController (sdk.stream.player, not on Maven Central): the
 * listeners of the stream that feeds the player.
 */
public interface StreamController {

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(int status, String buffer);
    }

    interface OnDownloadSpeedListener {
        void onDownloadSpeedUpdate(int status, String rate);
    }

    interface OnStreamErrorListener {
        boolean onStreamError(int status, String errno, String result);
    }

    interface OnStreamResultListener {
        void onStreamResult(int status, String result);
    }
}
