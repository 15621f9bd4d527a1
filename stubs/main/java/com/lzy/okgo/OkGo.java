// Stands in for OkGo's com.lzy.okgo.OkGo (OkGo is not on Maven Central).
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

/**
 * OkGo also offers post, put, delete and more.
 */
public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }
}
