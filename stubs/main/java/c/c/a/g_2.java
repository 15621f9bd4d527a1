// Stands in for the image loading library's request (shortened name c.c.a.g_2, see b_2): the
// chain a(url).a(placeholder).a(imageView).
package c.c.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the picture with OkHttp off the main thread and sets it on the ImageView, which shows
 * the placeholder meanwhile and keeps it when the fetch fails. A view given a newer url before
 * the picture arrives keeps the newer one. Pictures already fetched are kept in memory.
 */
public class g_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(32);
    /** The url each view waits for; touched on the main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    private String url;
    private int placeholderId;

    /** The picture's url. */
    public g_2 a(String url) {
        this.url = url;
        return this;
    }

    /** The drawable shown until the picture is there. */
    public g_2 a(int placeholderId) {
        this.placeholderId = placeholderId;
        return this;
    }

    /** Starts the load into view. */
    public void a(final ImageView view) {
        final String url = this.url;
        Bitmap bitmap = BITMAPS.get(url);
        if (bitmap != null) {
            PENDING.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        PENDING.put(view, url);
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // the placeholder stays
            }

            @Override
            public void onResponse(Call call, Response response) {
                final Bitmap fetched = response.isSuccessful()
                        ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                if (fetched == null) {
                    return;
                }
                MAIN.post(() -> {
                    BITMAPS.put(url, fetched);
                    if (url.equals(PENDING.get(view))) {
                        PENDING.remove(view);
                        view.setImageBitmap(fetched);
                    }
                });
            }
        });
    }
}
