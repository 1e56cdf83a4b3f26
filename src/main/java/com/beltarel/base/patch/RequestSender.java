/*
 * Builds GET requests from a URL and an optional tag and hands them to HttpManager.executeCall,
 * which enqueues them and routes the result to the callback.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.Request;

public class RequestSender {

    final HttpManager owner;

    public RequestSender(HttpManager owner) {
        this.owner = owner;
    }

    private Request buildRequest(String url, Object tag) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null tag is simply not set on the builder.
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    public void execute(Request request, HttpCallback callback) {
        owner.executeCall(callback, request);
    }
    public void get(String url, HttpCallback callback, Object tag) {
        execute(buildRequest(url, tag), callback);
    }
}
