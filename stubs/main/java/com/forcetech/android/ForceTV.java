package com.forcetech.android;

import app.forcetv.model.ChannelInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the ForceTV p2p engine (com.forcetech.android.ForceTV, not on Maven Central),
 * with the short member names the app calls. The engine runs while ForceTVService runs (a). A
 * channel p2p://HOST/CHANNEL becomes the local address http://127.0.0.1:8771/stream/CHANNEL served
 * by the stand-in server; the engine fetches it as it would fetch the stream and reports rate and
 * buffer from the bytes it transfers.
 */
public class ForceTV {
    /** Engine listener: event 0 when the engine has started, 1 when a transfer failed. */
    public interface a_2 {
        void a(int event, String message);
    }

    public static String LOCAL_URL = "http://127.0.0.1:8771/stream/";
    public static int BUFFER_SIZE = 1024 * 1024;

    /** True while the engine (its service) runs. */
    public static volatile boolean a = false;
    public static final ForceTV instance = new ForceTV();

    public volatile a_2 listener;
    public volatile String host, channel;
    public volatile Thread transfer;
    public volatile long received, lastReceived, lastTime;
    public volatile long capacity = BUFFER_SIZE;
    public volatile String total = "", filled = "";

    public static ForceTV d() {
        return instance;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Called by ForceTVService when the engine has started or stopped. */
    public void started(boolean running) {
        boolean changed = a != running;
        a = running;
        if (!running) {
            h();
        } else if (changed && null != listener) {
            listener.a(0, "started");
        }
    }

    /** Starts a channel and returns the local address to play. */
    public String a(String host, String channel) {
        this.host = host;
        this.channel = channel;
        final String url = LOCAL_URL + channel;
        received = 0;
        lastReceived = 0;
        lastTime = System.currentTimeMillis();
        capacity = BUFFER_SIZE;
        Thread thread = new Thread("ForceTV") {
            @Override
            public void run() {
                fetch(this, url);
            }
        };
        transfer = thread;
        thread.start();
        return url;
    }

    /** Starts the current channel again. */
    public void a() {
        if (null != channel) {
            a(host, channel);
        }
    }

    /** Status of the playing channel: its download rate in kbps since the previous call. */
    public ChannelInfo a(String channel) {
        if (null == channel || !channel.equals(this.channel)) {
            return null;
        }
        long now = System.currentTimeMillis();
        long bits = (received - lastReceived) * 8;
        long ms = Math.max(1, now - lastTime);
        lastReceived = received;
        lastTime = now;
        ChannelInfo info = new ChannelInfo();
        info.downloadRate = bits / ms + "kbps";
        return info;
    }

    /** Takes the buffer figures that e() and f() return. */
    public void c() {
        total = "" + capacity;
        filled = "" + Math.min(received, capacity);
    }

    /** Buffer size in bytes. */
    public String e() {
        return total;
    }

    /** Bytes in the buffer. */
    public String f() {
        return filled;
    }

    /** Stops the playing channel. */
    public static void h() {
        instance.transfer = null;
    }

    public void fetch(Thread self, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                failed("" + connection.getResponseCode());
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
            failed("" + e.getMessage());
        }
    }

    public void failed(String message) {
        if (null != listener) {
            listener.a(1, message);
        }
    }
}
