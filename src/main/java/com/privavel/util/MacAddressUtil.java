/*
 * Static helpers used across screens: MAC lookup, screen size, network state, a timed reachability
 * probe, a running-service check, directory creation, date parsing in a chosen zone, and
 * conversion of a DramaInfo into the favorite and history beans. None of them keeps state; each
 * call reads the system or its arguments afresh.
 */
package com.privavel.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvelor.model.DramaInfo;
import com.lanvelor.model.VideoInfo;
import com.privavel.bean.DramaFavorite;
import com.privavel.bean.DramaHistory;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, network and conversion helpers shared by the screens.
 */
public class MacAddressUtil {

    /** Wired MAC address, else the wifi one; "" when neither is known. */
    public static String getMacAddress() {
        // An empty wired MAC falls through to the wifi one, and a null from getWifiMac becomes "",
        // so callers never get null.
        String mac = DeviceUtil.getMac();
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceUtil.getWifiMac();
        }
        return mac == null ? "" : mac;
    }

    /**
     * Gives the current display size in pixels, so width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Available means a connection is possible, while isNetworkConnected requires one to be
     * established; both return false when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only the active network is checked, so a wired or mobile connection gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when a connection to the host's port 80 opens within 3 s. */
    public static boolean isHostReachable(String host) {
        // Blocks for up to 3 s, so it must run off the main thread, where Android refuses network
        // calls. The 3 s covers only the connect; the name lookup done when the InetSocketAddress
        // is made is not bounded by it. An unknown host gives false.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, 80), 3000);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The socket is closed also after a failed connect, and errors from close are ignored.
            try {
                socket.close();
            } catch (Exception e) {
                // closed already
            }
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; the match is on the exact fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean makeDirs(String path) {
        File dir = new File(path);
        // True when the path already exists or when mkdirs creates it along with any missing
        // parents.
        return dir.exists() || dir.mkdirs();
    }

    /** Reads time in the given zone (e.g. "GMT+08:00"; empty for the device's); null if unreadable. */
    public static Date parseDate(String time, String format, String timeZone) {
        // A new SimpleDateFormat is made on each call, since instances must not be shared between
        // threads. Locale.US keeps month and day names readable whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        if (!TextUtils.isEmpty(timeZone)) {
            // TimeZone.getTimeZone gives GMT for an id it cannot read, so a wrong zone shifts the
            // result instead of failing.
            sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        }
        try {
            // parse reads from the start and ignores trailing text, so "12:30 extra" with "HH:mm"
            // succeeds.
            return sdf.parse(time.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DramaFavorite toFavorite(DramaInfo dramaInfo) {
        // id, cateid, cate and date stay 0 or null.
        DramaFavorite favorite = new DramaFavorite();
        favorite.setDramaid(dramaInfo.getDid());
        favorite.setDramaname(dramaInfo.getDname());
        favorite.setImage(dramaInfo.getImage());
        favorite.setRtval(dramaInfo.getRtval());
        favorite.setVideotype(dramaInfo.getMtype());
        return favorite;
    }

    /** The drama with the episode being played; seek starts at the episode's progress. */
    public static DramaHistory toHistory(DramaInfo dramaInfo, VideoInfo videoInfo) {
        DramaHistory history = new DramaHistory();
        history.setDramaid(dramaInfo.getDid());
        history.setDramaname(dramaInfo.getDname());
        history.setImage(dramaInfo.getImage());
        history.setRtval(dramaInfo.getRtval());
        history.setVideotype(dramaInfo.getMtype());
        // With no VideoInfo, videoid, season, episode and seek stay 0.
        if (videoInfo != null) {
            history.setVideoid(videoInfo.getVideoid());
            history.setSeason(videoInfo.getSeason());
            history.setEpisode(videoInfo.getEpisode());
            // getPrograss is taken as the start position in ms, the unit of DramaHistory.seek.
            history.setSeek(videoInfo.getPrograss());
        }
        return history;
    }
}
