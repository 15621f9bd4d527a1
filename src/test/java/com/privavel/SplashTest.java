/*
 * Checks that the splash screen shows version "1.0.0" and a device line made of a MAC address or
 * "unknown", then screen figures joined by "*", ending in a decimal number.
 */
package com.privavel;

import com.privavel.activity.MainActivity;
import com.vontronix.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Issue 5: the start shows the splash with the version and the device figures. */
public class SplashTest extends AppRun {

    @Test
    public void splashShowsVersionAndDevice() throws Exception {
        MainActivity main = until(MainActivity.class, 5000);
        assertTrue(text(main, R.id.text_version), text(main, R.id.text_version).contains("1.0.0"));
        // MAC (or "unknown"), then screen width*height*dpi*density*..., then the memory classes.
        String mac = text(main, R.id.text_mac);
        // For example, "unknown 480*800*160*1.0*... 2.5" passes, because after the MAC part come a
        // space, two numbers each followed by "*", and a final digits-dot-digits number.
        assertTrue(mac, mac.matches(".*(([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}|unknown) \\d+\\*\\d+\\*.*\\d+\\.\\d+$"));
    }
}
