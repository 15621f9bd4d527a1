// Stands in for afinal's net.tsz.afinal.http.HttpHandler (afinal is not on Maven Central); the
// request itself is made with OkHttp.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One running FinalHttp request. It runs on a worker thread, tries again on a broken connection up
 * to the retry count, and reports to its AjaxCallBack on the main thread. stop() cancels it and
 * nothing more is reported.
 */
public class HttpHandler<T> implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Fixed at one second here, whereas afinal takes the onLoading rate from the callback's
     * progress setting.
     */
    private static final long LOADING_RATE = 1000;

    private final OkHttpClient client;
    private final int retryCount;
    private final String url;
    private final String target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private volatile Call call;
    private volatile boolean stopped;

    /** target is null for a get, else the file a download writes to. */
    public HttpHandler(OkHttpClient client, int retryCount, String url, String target,
            boolean isResume, AjaxCallBack<T> callBack) {
        this.client = client;
        this.retryCount = retryCount;
        this.url = url;
        this.target = target;
        this.isResume = isResume;
        this.callBack = callBack;
    }

    public void stop() {
        stopped = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void run() {
        post(() -> callBack.onStart());
        for (int tries = 0; ; tries++) {
            try {
                @SuppressWarnings("unchecked")
                final T result = (T) (target == null ? fetchText() : download());
                if (result != null) {
                    post(() -> callBack.onSuccess(result));
                }
                return;
            } catch (IOException e) {
                if (tries >= retryCount || stopped) {
                    failure(e, 0, e.getMessage());
                    return;
                }
            } catch (IllegalArgumentException e) {
                failure(e, 0, e.getMessage());
                return;
            }
        }
    }

    private String fetchText() throws IOException {
        Response response = execute(new Request.Builder().url(url));
        try {
            return response == null ? null : response.body().string();
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private File download() throws IOException {
        File file = new File(target);
        long existing = isResume && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Response response = execute(builder);
        if (response == null) {
            return null;
        }
        try {
            ResponseBody body = response.body();
            if (response.code() != 206) {
                existing = 0;
            }
            long count = existing + body.contentLength();
            long current = existing;
            long lastReport = 0;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file, existing > 0);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= LOADING_RATE) {
                        lastReport = now;
                        loading(count, current);
                    }
                }
            } finally {
                out.close();
            }
            loading(count, current);
            return file;
        } finally {
            response.close();
        }
    }

    /** The successful reply, or null after reporting an HTTP error or when stopped. */
    private Response execute(Request.Builder builder) throws IOException {
        call = client.newCall(builder.build());
        if (stopped) {
            return null;
        }
        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            failure(new IOException("HTTP " + response.code()), response.code(), response.message());
            return null;
        }
        return response;
    }

    private void loading(final long count, final long current) {
        post(() -> callBack.onLoading(count, current));
    }

    private void failure(final Throwable t, final int errorNo, final String strMsg) {
        post(() -> callBack.onFailure(t, errorNo, strMsg));
    }

    private void post(final Runnable task) {
        MAIN.post(() -> {
            if (!stopped) {
                task.run();
            }
        });
    }
}
