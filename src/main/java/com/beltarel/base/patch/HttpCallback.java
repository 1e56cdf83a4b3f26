/*
 * Base for response handlers: the constructor records the subclass's type argument, which
 * ResponseCallback uses to choose between handing over the raw string and parsing JSON into that
 * type. For requests sent through executeCall the calls come as onStart, then onSuccess or
 * onFailure, then onFinish.
 */
package com.beltarel.base.patch;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallback<T> {

    Type typeToken;

    public HttpCallback() {
        typeToken = resolveTypeArgument(getClass());
    }

    // Type argument given by the subclass, used as the target type when parsing the response
    static Type resolveTypeArgument(Class<?> clazz) {
        Type t = clazz.getGenericSuperclass();
        // Only the direct superclass is inspected, so a raw subclass, or a class extending another
        // callback subclass, throws here.
        if (t instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType p = (ParameterizedType) t;
        return $Gson$Types.canonicalize(p.getActualTypeArguments()[0]);
    }

    public void onStart(Request request) {
    }

    public void onFinish() {
    }

    public abstract void onSuccess(Object obj);

    public abstract void onFailure(Request request, Exception e);
}
