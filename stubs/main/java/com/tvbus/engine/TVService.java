package com.tvbus.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.stream.StreamConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the TVBus engine (com.tvbus.engine.TVService of the TVBus SDK, not on Maven
 * Central). The service is started by the app; on start it reports its init result ("0,0" for
 * success) on StreamConstants.STREAM_MSG_PREFIX. Its engine turns tvbus://ID into the local
 * address http://127.0.0.1:8771/stream/ID served by the stand-in server, fetches that address as
 * the engine would fetch the stream, and reports buffer and rate from the bytes it transfers.
 */
public class TVService extends Service {
    public static String LOCAL_URL = "http://127.0.0.1:8771/stream/";
    /** Buffer in bytes when the app sets none; a shorter stream fills it at its full length. */
    public static int BUFFER_SIZE = 1024 * 1024;

    public static volatile Thread transfer;
    public static volatile long received, lastReceived, lastTime;
    public static volatile long capacity = BUFFER_SIZE;
    public static volatile String error;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent result = new Intent(StreamConstants.STREAM_MSG_PREFIX);
        result.putExtra(StreamConstants.INIT_ACTION, "0,0");
        sendBroadcast(result);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Starts the channel and returns the local address to play. bufferSize 0 or less uses
     * BUFFER_SIZE.
     */
    public static String start(String address, int bufferSize) {
        stop();
        final String url = LOCAL_URL + address.substring(address.indexOf("//") + 2);
        received = 0;
        lastReceived = 0;
        lastTime = System.currentTimeMillis();
        capacity = bufferSize > 0 ? bufferSize : BUFFER_SIZE;
        error = null;
        Thread thread = new Thread("TVBus") {
            @Override
            public void run() {
                fetch(this, url);
            }
        };
        transfer = thread;
        thread.start();
        return url;
    }

    public static void stop() {
        transfer = null;
    }

    public static void fetch(Thread self, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "" + connection.getResponseCode();
                return;
            }
            long length = connection.getContentLengthLong();
            if (length > 0 && length < capacity) {
                capacity = length;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (transfer == self && (n = in.read(buffer)) > 0) {
                received += n;
            }
            in.close();
        } catch (Exception e) {
            error = "" + e.getMessage();
        }
    }

    /** Per cent of the buffer filled so far. */
    public static int getBuffer() {
        return (int) Math.min(100, received * 100 / capacity);
    }

    /** KB per second since the previous call. */
    public static int getRate() {
        long now = System.currentTimeMillis();
        long bytes = received - lastReceived;
        long ms = Math.max(1, now - lastTime);
        lastReceived = received;
        lastTime = now;
        return (int) (bytes * 1000 / ms / 1024);
    }

    /** Why the transfer failed, or null. */
    public static String getError() {
        return error;
    }
}
