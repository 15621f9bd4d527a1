// Stands in for afinal's net.tsz.afinal.FinalHttp (afinal is not on Maven Central); requests are
// handed on to OkHttp.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** GET requests and file downloads, each run off the main thread by an HttpHandler. */
public class FinalHttp {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private int timeout = 10000;
    private int retryCount = 5;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retryCount = count;
    }

    /** The reply text goes to callBack.onSuccess. */
    public void get(String url, AjaxCallBack<String> callBack) {
        EXECUTOR.execute(new HttpHandler<String>(client(), retryCount, url, null, false, callBack));
    }

    /**
     * Saves url to the file target; with isResume an existing file is continued from its length
     * (a server that has nothing more to send answers 416).
     */
    public HttpHandler<File> download(String url, String target, boolean isResume,
            AjaxCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(client(), retryCount, url, target,
                isResume, callBack);
        EXECUTOR.execute(handler);
        return handler;
    }

    private OkHttpClient client() {
        return CLIENT.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
