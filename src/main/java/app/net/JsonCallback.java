/*
 * Defines the hooks for one request's life. onStart comes before sending, then onSuccess or
 * onCacheSuccess with the parsed body, or onError. convert turns the raw JSON into T.
 */
package app.net;

import app.net.model.HttpResponse;

import com.google.gson.Gson;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback of an OkGo request whose reply is JSON: the reply is parsed with Gson into the type
 * that the subclass gives T. All calls come on the main thread.
 */
public abstract class JsonCallback<T> {

    public abstract void onStart(Request<T, ? extends Request> request);

    /** The reply came from the network. */
    public abstract void onSuccess(HttpResponse<T> response);

    /** The reply came from the request's cache. */
    public abstract void onCacheSuccess(HttpResponse<T> response);

    /** No reply, or one that does not parse. */
    public abstract void onError(HttpResponse<T> response);

    public T convert(String json) {
        // T is read from the direct superclass, so a concrete subclass must fix it, as in new
        // JsonCallback<Foo>(){...}. A raw subclass makes this cast throw. A new Gson is built on
        // every call.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(json, type);
    }
}
