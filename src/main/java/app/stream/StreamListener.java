/*
 * Callbacks that the streams and StreamManager use to report messages, buffer and rate values,
 * failures and events, each tagged with an engine id.
 */
package app.stream;

public interface StreamListener {
    void onMessage(int engineId, String action, String message);
    void onBuffer(int engineId, String value);
    void onRate(int engineId, String value);
    void onFailure(int engineId, String action, String code, String message);
    void onEvent(int engineId, String action);
}
