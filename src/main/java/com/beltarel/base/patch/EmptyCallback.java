/*
 * Callback that ignores both outcomes; HttpManager swaps it in when a request is sent with a null
 * callback. Its String type argument makes ResponseCallback hand over the raw body.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.Request;

class EmptyCallback extends HttpCallback<String> {
    final HttpManager owner;

    EmptyCallback(HttpManager owner) {
        this.owner = owner;
    }
    @Override
    public void onSuccess(Object result) {
        onStringSuccess((String) result);
    }
    @Override
    public void onFailure(Request request, Exception e) {}

    public void onStringSuccess(String string) {}
}
