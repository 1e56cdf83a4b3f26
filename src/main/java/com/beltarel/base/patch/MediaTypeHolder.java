/*
 * Builds two OkHttp media types, an octet stream and plain text, both with a UTF-8 charset, and
 * keeps a back-reference to the HttpManager that creates it.
 */
package com.beltarel.base.patch;

import com.squareup.okhttp.MediaType;

public class MediaTypeHolder {
    final HttpManager owner;

    private final MediaType octetStreamType;

    private final MediaType textType;

    public MediaTypeHolder(HttpManager owner) {
        this.owner = owner;
        octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");
        textType = MediaType.parse("text/plain;charset=utf-8");
    }


}
