/*
 * Replaces VideoApi's native methods under Robolectric with HTTP requests. init asks
 * host:port/api/ping and, on a 200, keeps the base address in the static server field. Every other
 * method posts to server/api/NAME through call, which gives back the reply body, or a JSON
 * ret_code of NO_REPLY when no server is set, the status is not 200 or I/O fails. A reply's
 * Session header is kept in session and sent with later requests. relogin writes a good account to
 * a properties file that login reads back.
 */
package com.lanvelor.jni;

import android.os.Build;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stands in for the native client library behind VideoApi (libtcsjni and libzip, not available
 * here), as a Robolectric shadow. init(host, port) finds the operator's server at host:port; every
 * other native method is one request to http://host:port/api/NAME (POST, body = its params JSON or
 * the login fields) and returns the JSON reply unchanged, the int methods its ret_code. The session
 * token of a good login is sent with every request; the account of the last good relogin is kept
 * in a file under the app's files dir, and login() logs in with it.
 */
@Implements(VideoApi.class)
public class ShadowVideoApi {
    /** Request without a reply. */
    public static final int NO_REPLY = 302;
    public static final String ACCOUNT_FILE = "tcsjni_account";

    public static String server;
    public static String session;

    /**
     * The empty body replaces VideoApi's own static initializer under Robolectric, so whatever
     * that initializer does never runs in these tests.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static void reset() {
        server = null;
        session = null;
    }

    @Implementation
    public int init(String host, String port) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port + "/api/ping").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == 200) {
                server = "http://" + host + ":" + port;
                return 0;
            }
        } catch (IOException e) {
            // no server at this address
        }
        return 101;
    }

    @Implementation
    public String relogin(String account, String password) {
        String reply = login("relogin", account, password);
        if (code(reply) == 0) {
            Properties kept = new Properties();
            kept.setProperty("username", account);
            kept.setProperty("password", password);
            try (OutputStream out = new FileOutputStream(accountFile())) {
                kept.store(out, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reply;
    }

    @Implementation
    public String login() {
        Properties kept = new Properties();
        if (accountFile().exists()) {
            try (InputStream in = new FileInputStream(accountFile())) {
                kept.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return login("login", kept.getProperty("username", ""), kept.getProperty("password", ""));
    }

    public static String login(String method, String account, String password) {
        JSONObject fields = new JSONObject();
        try {
            fields.put("username", account);
            fields.put("password", password);
            fields.put("device", Build.SERIAL);
            fields.put("version", RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return call(method, fields.toString());
    }

    @Implementation
    public String keepalive() {
        return call("keepalive", "");
    }

    /** Ends the session and forgets the kept account: the next start asks for one. */
    @Implementation
    public int logout() {
        int code = code(call("logout", ""));
        session = null;
        accountFile().delete();
        return code;
    }

    /** Ends the session; the kept account stays for the next start. */
    @Implementation
    public int quit() {
        int code = code(call("quit", ""));
        session = null;
        return code;
    }

    @Implementation
    public int userb_unbind() {
        return code(call("userb_unbind", ""));
    }

    @Implementation
    public String get_live_tv_list() {
        return call("get_live_tv_list", "");
    }

    @Implementation
    public String get_vod_hp_recmd_list() {
        return call("get_vod_hp_recmd_list", "");
    }

    @Implementation
    public String get_vod_pb_info(String params) {
        return call("get_vod_pb_info", params);
    }

    @Implementation
    public String get_vod_video_info(String params) {
        return call("get_vod_video_info", params);
    }

    @Implementation
    public String get_vod_drama_info(String params) {
        return call("get_vod_drama_info", params);
    }

    @Implementation
    public String set_vod_drama_view(String params) {
        return call("set_vod_drama_view", params);
    }

    @Implementation
    public String set_vod_drama_rating(String params) {
        return call("set_vod_drama_rating", params);
    }

    @Implementation
    public String get_vod_cate_list(String params) {
        return call("get_vod_cate_list", params);
    }

    @Implementation
    public String get_vod_drama_list(String params) {
        return call("get_vod_drama_list", params);
    }

    @Implementation
    public String get_vod_drama_filter(String params) {
        return call("get_vod_drama_filter", params);
    }

    @Implementation
    public String get_vod_dms_list(String params) {
        return call("get_vod_dms_list", params);
    }

    @Implementation
    public String get_vod_drama_recmd_list(String params) {
        return call("get_vod_drama_recmd_list", params);
    }

    @Implementation
    public String get_vod_drama_filter_list(String params) {
        return call("get_vod_drama_filter_list", params);
    }

    public static File accountFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), ACCOUNT_FILE);
    }

    /** One request to the server; a good login's token is kept. */
    public static String call(String method, String body) {
        if (server == null) {
            return "{\"ret_code\":" + NO_REPLY + "}";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/api/" + method).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (session != null) {
                connection.setRequestProperty("Session", session);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                return "{\"ret_code\":" + NO_REPLY + "}";
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    reply.write(buffer, 0, n);
                }
            }
            if (connection.getHeaderField("Session") != null) {
                session = connection.getHeaderField("Session");
            }
            return reply.toString("UTF-8");
        } catch (IOException e) {
            return "{\"ret_code\":" + NO_REPLY + "}";
        }
    }

    public static int code(String reply) {
        try {
            return new JSONObject(reply).getInt("ret_code");
        } catch (Exception e) {
            return NO_REPLY;
        }
    }
}
