// Stands in for OkGo's com.lzy.okgo.request.base.Request (OkGo is not on Maven Central); the call
// is handed on to OkHttp and replies are cached in memory as cacheMode asks.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import app.net.JsonCallback;
import app.net.model.HttpResponse;

import com.lzy.okgo.cache.CacheMode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A request built by chained calls and started by execute. The callback hears everything on the
 * main thread: onStart, then onCacheSuccess, onSuccess or onError.
 */
public abstract class Request<T, R extends Request> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** cacheKey to {time saved, reply text}; touched on the main thread only. */
    private static final Map<String, Object[]> CACHE = new HashMap<String, Object[]>();

    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected long cacheTime = -1;

    public Request(String url) {
        this.url = url;
        this.cacheKey = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** Milliseconds a cached reply stays valid; -1 never expires. */
    @SuppressWarnings("unchecked")
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public void execute(final JsonCallback<T> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Object[] cached = CACHE.get(cacheKey);
                if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cached != null && (cacheTime < 0
                        || System.currentTimeMillis() - (Long) cached[0] <= cacheTime)) {
                    deliver(callback, (String) cached[1], true);
                    return;
                }
                okhttp3.Request request;
                try {
                    request = new okhttp3.Request.Builder().url(url).tag(tag).build();
                } catch (IllegalArgumentException e) {
                    callback.onError(new HttpResponse<T>(null));
                    return;
                }
                CLIENT.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MAIN.post(() -> deliver(callback, null, false));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String body = response.isSuccessful() ? response.body().string() : null;
                        response.close();
                        MAIN.post(() -> deliver(callback, body, false));
                    }
                });
            }
        });
    }

    /** On the main thread. A null body, or one that is not the callback's JSON, is an error. */
    private void deliver(JsonCallback<T> callback, String body, boolean fromCache) {
        T value = null;
        if (body != null) {
            try {
                value = callback.convert(body);
            } catch (RuntimeException e) {
                body = null;
            }
        }
        if (body == null) {
            callback.onError(new HttpResponse<T>(null));
        } else if (fromCache) {
            callback.onCacheSuccess(new HttpResponse<T>(value));
        } else {
            if (cacheMode != null) {
                // Cached replies live only in this process's memory and are gone after a restart,
                // whereas OkGo keeps its cache in a SQLite database on disk.
                CACHE.put(cacheKey, new Object[]{System.currentTimeMillis(), body});
            }
            callback.onSuccess(new HttpResponse<T>(value));
        }
    }
}
