/*
 * Callback with one method that receives a string result.
 */
package com.beltarel.base.util;

public interface ResultCallback {

    void onResult(String result);
}
