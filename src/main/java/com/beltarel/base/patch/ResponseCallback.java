/*
 * OkHttp callback for ordinary requests: it reads the whole body as a string and either passes it
 * on as is or parses it with Gson into the callback's type argument, then posts the outcome to the
 * main thread.
 */
package com.beltarel.base.patch;

import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class ResponseCallback implements Callback {
    final HttpManager owner;
    private final HttpCallback callback;

    ResponseCallback(HttpManager owner, HttpCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public void onFailure(Request request, IOException e) {
        owner.postFailure(request, e, callback);
    }

    public void onResponse(Response response) {
        try {
            String result = response.body().string();
            // Identity comparison works because canonicalize returns a plain class unchanged:
            // EmptyCallback gets the raw text, PatchInfoCallback a parsed PatchInfo.
            if (callback.typeToken == String.class) {
                owner.postSuccess(result, callback);
            } else {
                // Any status code reaches this parse; a body that is not valid JSON for the type
                // ends in the JsonParseException branch.
                Object obj = owner.gson.fromJson(result, callback.typeToken);
                owner.postSuccess(obj, callback);
            }
        } catch (IOException ex) {
            owner.postFailure(response.request(), ex, callback);
        } catch (JsonParseException jex) {
            owner.postFailure(response.request(), jex, callback);
        }
    }
}
