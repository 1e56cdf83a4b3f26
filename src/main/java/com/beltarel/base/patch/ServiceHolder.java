/*
 * Stores the HttpManager that creates it, and holds no other state.
 */
package com.beltarel.base.patch;

public class ServiceHolder {
    final HttpManager owner;

    public ServiceHolder(HttpManager owner) {
        this.owner = owner;
    }
}
