/*
 * OkHttp callback for DownloadRequester that streams a successful response body into a file inside
 * the given directory, then posts the file's absolute path as the success result. Network errors,
 * non-2xx codes and write errors all go to HttpManager.postFailure, so the caller's callback runs
 * on the main thread either way.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class FileDownloadCallback implements Callback {
    final DownloadRequester owner;

    private final HttpCallback callback;
    private final String directory;
    private final String url;

    FileDownloadCallback(DownloadRequester owner, HttpCallback callback, String directory, String url) {
        this.owner = owner;
        this.callback = callback;
        this.directory = directory;
        this.url = url;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // owner.owner is the HttpManager, reached through the DownloadRequester.
        owner.owner.postFailure(request, e, callback);
    }

    public void onResponse(Response response) {
        byte[] buffer = new byte[2048];
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // The body stream is taken before the status check, so the finally block closes it for
            // an error response too.
            inputStream = response.body().byteStream();
            if (!response.isSuccessful())
                throw new IOException("Unexpected response code " + response.code());
            File directoryFile = new File(directory);
            // The mkdirs result is not checked; if the directory still cannot be made, opening the
            // file throws an IOException that the catch reports.
            if (!directoryFile.exists())
                directoryFile.mkdirs();
            // For a URL ending in "/files/a.patch" and directory D the target is D/a.patch, and an
            // existing file there is overwritten.
            File writeToFile = new File(directoryFile, owner.owner.getFileName(url));
            fileOutputStream = new FileOutputStream(writeToFile);
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;

                }
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            // Success is posted only after every chunk has been written and flushed; both streams
            // are closed afterwards in finally.
            owner.owner.postSuccess(writeToFile.getAbsolutePath(), callback);
        } catch (IOException ex) {
            // The request comes from the response, the only object at hand here.
            owner.owner.postFailure(response.request(), ex, callback);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
