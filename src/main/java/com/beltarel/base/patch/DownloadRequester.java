/*
 * Starts asynchronous file downloads on the owning HttpManager's OkHttp client;
 * FileDownloadCallback writes the body to disk and reports back through the manager's main-thread
 * posting.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Request;

public class DownloadRequester {
    final HttpManager owner;

    public DownloadRequester(HttpManager owner) {
        this.owner = owner;
    }

    /**
     * savedToPath names a directory, not a file: the saved file takes its name from the URL's last
     * segment.
     */
    public void download(String url, String savedToPath, HttpCallback callback, Object tag) {
        Request request = new Request.Builder().url(url).tag(tag).build();
        Call call = owner.httpClient.newCall(request);
        call.enqueue(new FileDownloadCallback(this, callback, savedToPath, url));
    }

    /**
     * Same download, sent with no request tag.
     */
    public void download(String payContentUrl, String savedToPath, HttpCallback callback) {
        download(payContentUrl, savedToPath, callback, null);
    }
}
