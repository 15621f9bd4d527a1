// Stands in for the image loading library that the code calls under the shortened names
// c.c.a.b_2 (its entry: with a context or a view) and c.c.a.g_2 (one load request).
package c.c.a;

import android.content.Context;
import android.view.View;

public class b_2 {

    public static g_2 c(Context context) {
        return new g_2();
    }

    public static g_2 a(View view) {
        return new g_2();
    }
}
