/*
 * Drives an app under Robolectric for a set time: start() grants the install permissions and opens
 * the launcher activity, then runFor() advances the main looper with real time and calls follow()
 * and show() every 20 ms. The activity stack and running services are kept in shared static state.
 */
package standin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run (mvn -B test -Dtest=StartApp): starts the stand-in server, starts the
 * app from the manifest's launcher activity under Robolectric, lets the main looper and real time
 * run, starts the activities and services the app asks for as a device would, and prints what each
 * screen shows (the activity's class name, its visible texts and those of a showing dialog). Tests
 * may drive a run through start() and runFor().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    public static final long RUN_MILLIS = 60000;
    /** Length told to the player for media that gives none (a live stream). */
    public static final int LIVE_DURATION = 24 * 3600 * 1000;

    /** The started activities, the current one first. */
    public static final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public static long startTime;
    public static String shown = "";

    @Test
    public void run() throws Exception {
        start();
        runFor(RUN_MILLIS);
    }

    /** Starts the server and the launcher activity that the manifest names. */
    public static Activity start() throws Exception {
        StandInServer.start();
        activities.clear();
        services.clear();
        shown = "";
        startTime = System.currentTimeMillis();
        ShadowMediaPlayer.setMediaInfoProvider(StartApp::media);
        Application app = RuntimeEnvironment.getApplication();
        // The install grants the manifest's normal (install-time) permissions, as a device does.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        return current();
    }

    /** Lets the app run for a while, following the activities and services it starts. */
    public static Activity runFor(long millis) throws Exception {
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (last < end) {
            Thread.sleep(20);
            // The main looper's clock follows real time.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            follow();
            show();
        }
        return current();
    }

    public static Activity current() {
        return activities.isEmpty() ? null : activities.peek().get();
    }

    public static void follow() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            // Every start passes flags 0 and start id 1, unlike Android, which gives each start
            // request a new, increasing start id.
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
        while ((intent = app.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            open(intent);
        }
        // Finished activities go; when the current one goes, the one below it comes back.
        ActivityController<? extends Activity> top = activities.peek();
        for (Iterator<ActivityController<? extends Activity>> it = activities.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> activity = it.next();
            if (activity.get().isFinishing()) {
                (activity == top ? activity.pause().stop() : activity).destroy();
                it.remove();
            }
        }
        if (top != null && top != activities.peek() && !activities.isEmpty()) {
            activities.peek().restart().resume();
        }
    }

    public static void open(Intent intent) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && current() != null) {
            // The user grants the permissions the app asks for.
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            // Every requested permission comes back as 0 (PERMISSION_GRANTED), unlike a device,
            // where the user may deny some of them.
            Intent result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, result);
            return;
        }
        // An intent with no component is only printed, unlike Android, which resolves an implicit
        // intent to a matching activity or fails with ActivityNotFoundException.
        if (intent.getComponent() == null) {
            System.out.println("[" + seconds() + "] intent " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> previous = activities.peek();
        if (previous != null) {
            previous.pause();
        }
        activities.push(Robolectric.buildActivity(type, intent).setup());
        if (previous != null) {
            previous.stop();
        }
    }

    /** Prints the screen when what it shows has changed. */
    public static void show() {
        if (current() == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        texts(current().getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("dialog:");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        String screen = current().getClass().getName() + " " + texts;
        if (!screen.equals(shown)) {
            shown = screen;
            System.out.println("[" + seconds() + "] " + screen);
        }
    }

    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * What the device's player finds at an address: media that answers prepares, with the length
     * the server tells (a live stream none); anything else never prepares, as a dead stream.
     */
    public static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        String address = "";
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            address = (String) field.get(source);
            if (address.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(5000);
                if (connection.getResponseCode() == 200) {
                    String length = connection.getHeaderField("X-Duration-Ms");
                    connection.disconnect();
                    return new ShadowMediaPlayer.MediaInfo(length != null ? Integer.parseInt(length) : LIVE_DURATION, 200);
                }
            } else if (new File(address).exists()) {
                return new ShadowMediaPlayer.MediaInfo(LIVE_DURATION, 200);
            }
        } catch (Exception e) {
            System.out.println("[" + seconds() + "] media " + address + ": " + e);
        }
        return new ShadowMediaPlayer.MediaInfo(LIVE_DURATION, -1);
    }

    public static String seconds() {
        return String.format("%.1fs", (System.currentTimeMillis() - startTime) / 1000.0);
    }
}
