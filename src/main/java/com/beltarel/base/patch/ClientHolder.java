/*
 * Keeps a back-reference to the HttpManager that creates it and nothing else.
 */
package com.beltarel.base.patch;

public class ClientHolder {

    final HttpManager owner;

    public ClientHolder(HttpManager owner) {
        this.owner = owner;
    }
}
