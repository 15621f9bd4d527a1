/*
 * The body reference is fixed at construction and never reassigned.
 */
package app.net.model;

/**
 * A reply handed to a JsonCallback: body is the parsed reply, null when the request failed.
 */
public class HttpResponse<T> {
    public final T body;

    public HttpResponse(T body) {
        this.body = body;
    }
}
