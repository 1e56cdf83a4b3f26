/*
 * Holds only a back-reference to the HttpManager that creates it.
 */
package com.beltarel.base.patch;

public class ExtraHolder {
    final HttpManager owner;

    public ExtraHolder(HttpManager owner) {
        this.owner = owner;
    }
}
