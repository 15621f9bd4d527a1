/*
 * Forwards all five StreamListener callbacks from the stream back ends to the listener currently
 * set on the StreamManager. It reads that listener through getListener on each call, so a listener
 * set or replaced after init still receives events. When none is set, the callback is dropped.
 */
package app.stream;

public class ListenerForwarder implements StreamListener {
    public final StreamManager manager;
    public ListenerForwarder(StreamManager manager) { this.manager = manager; }
    @Override public void onMessage(int engineId, String action, String message) {
        if (StreamManager.getListener(manager) != null) {StreamManager.getListener(manager).onMessage(engineId, action, message);}
    }
    @Override public void onBuffer(int engineId, String value) {
        if (StreamManager.getListener(manager) != null) {StreamManager.getListener(manager).onBuffer(engineId, value);}
    }
    @Override public void onRate(int engineId, String value) {
        if (StreamManager.getListener(manager) != null) {StreamManager.getListener(manager).onRate(engineId, value);}
    }
    @Override public void onFailure(int engineId, String action, String code, String message) {
        if (StreamManager.getListener(manager) != null) {StreamManager.getListener(manager).onFailure(engineId, action, code, message);}
    }
    @Override public void onEvent(int engineId, String action) {
        if (StreamManager.getListener(manager) != null) {StreamManager.getListener(manager).onEvent(engineId, action);}
    }
}
