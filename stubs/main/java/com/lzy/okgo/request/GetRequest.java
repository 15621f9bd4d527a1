// Stands in for OkGo's com.lzy.okgo.request.GetRequest (OkGo is not on Maven Central).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }
}
