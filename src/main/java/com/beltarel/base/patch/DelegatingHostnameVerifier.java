/*
 * Hostname check installed on HttpManager's client; each verify call is handed to
 * HttpsURLConnection's default verifier, whose answer is returned as is.
 */
package com.beltarel.base.patch;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DelegatingHostnameVerifier implements HostnameVerifier {
    final HttpManager owner;

    DelegatingHostnameVerifier(HttpManager owner) {
        this.owner = owner;
    }
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
