// Stands in for afinal's net.tsz.afinal.http.AjaxCallBack (afinal is not on Maven Central).
package net.tsz.afinal.http;

/**
 * What a FinalHttp request reports, always on the main thread: onStart before it begins,
 * onLoading(total bytes, bytes so far) during a download, then onSuccess with the reply text (get)
 * or the file (download), or onFailure with the error, the HTTP status (0 when there was no reply)
 * and a message.
 */
public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * afinal's progress(boolean, int) switch for onLoading is absent here.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
