/*
 * Delivers a result on the main thread for HttpManager.postSuccess: onSuccess with the result,
 * then onFinish, in the same order FailureRunnable uses.
 */
package com.beltarel.base.patch;

class SuccessRunnable implements Runnable {
    final HttpManager owner;
    private final HttpCallback callback;
    private final Object result;

    SuccessRunnable(HttpManager owner, HttpCallback callback, Object result) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
    }
    public void run() {
        this.callback.onSuccess(this.result);
        this.callback.onFinish();
    }
}
