/*
 * Lazily created singleton that owns one OkHttp client, a Gson instance and a main-thread Handler.
 * Requests go from RequestSender.get to executeCall, which calls onStart and enqueues a
 * ResponseCallback; results come back through postSuccess or postFailure, which post Runnables so
 * callbacks run on the main looper. The helper objects built in the field initializers each keep a
 * reference back to this instance.
 */
package com.beltarel.base.patch;

import com.beltarel.base.AppConstants;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class HttpManager {

    Gson gson;
    /**
     * Shared by ordinary requests and downloads; package-private so DownloadRequester can use it
     * directly.
     */
    OkHttpClient httpClient;
    private Handler mainHandler;
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HttpManager instance = null;
    private ClientHolder clientHolder = new ClientHolder(this);
    private DownloadRequester downloadRequester = new DownloadRequester(this);
    private ServiceHolder serviceHolder = new ServiceHolder(this);
    private RequestSender requestSender = new RequestSender(this);
    private ExtraHolder extraHolder = new ExtraHolder(this);
    private MediaTypeHolder mediaTypes = new MediaTypeHolder(this);
    private final HttpCallback fallbackCallback = new EmptyCallback(this);

    private HttpManager() {
        httpClient = new OkHttpClient();
        // Cookies are kept in an in-memory store and accepted only from the host the request was
        // sent to.
        httpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // Bound to the main looper whatever thread builds the manager, so posted callbacks run on
        // the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        httpClient.setHostnameVerifier(new DelegatingHostnameVerifier(this));
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public RequestSender getRequestSender() {
        return requestSender;
    }

    private DownloadRequester getDownloadRequester() {
        return downloadRequester;
    }

    public static DownloadRequester getDownloader() {
        return getInstance().getDownloadRequester();
    }

    public static void get(String url, HttpCallback responseCallback) {
        // The URL passes through AppConstants.address before the request is built, and the request
        // carries no tag.
        getInstance().getRequestSender().get(AppConstants.address(url), responseCallback, null);
    }

    void executeCall(HttpCallback callback, Request request) {
        // A null callback is replaced so onStart and the later posts always have a receiver.
        if (callback == null) {
            callback = fallbackCallback;
        }
        callback.onStart(request);
        Call call = httpClient.newCall(request);
        call.enqueue(new ResponseCallback(this, callback));
    }

    final void postFailure(Request request, Exception e, HttpCallback callback) {
        mainHandler.post(new FailureRunnable(this, callback, request, e));
    }

    void postSuccess(Object result, HttpCallback callback) {
        mainHandler.post(new SuccessRunnable(this, callback, result));
    }

    final String getFileName(String str) {
        // Keeps the text after the last slash: "a/b/app.patch" gives "app.patch", a string ending
        // in a slash gives an empty name, and a string with no slash comes back unchanged.
        int pos = str.lastIndexOf("/");
        if (pos >= 0) {
            pos = pos + 1;
            str = str.substring(pos, str.length());
        }
        return str;
    }
}
