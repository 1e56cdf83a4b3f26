/*
 * Carries a failed request and its exception to the main thread for HttpManager.postFailure; when
 * run it calls onFailure and then onFinish, so onFinish follows a failure as well as a success.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.Request;

class FailureRunnable implements Runnable {
    final HttpManager owner;
    private final HttpCallback callback;
    private final Request request;
    private final Exception exception;

    FailureRunnable(HttpManager owner, HttpCallback callback, Request request, Exception e) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;
        this.exception = e;
    }

    public void run() {
        callback.onFailure(request, exception);
        callback.onFinish();
    }
}
