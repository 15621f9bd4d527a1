// Stands in for appcompat's android.support.v7.view.ContextThemeWrapper, which the JVM's verifier
// loads with Glide's placeholder loader (Android's does not). Without the rest of appcompat, Glide
// then loads the placeholder with the support library's ResourcesCompat, as on a device.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

/**
 * Appcompat's own class extends ContextWrapper, not this framework class.
 */
public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
