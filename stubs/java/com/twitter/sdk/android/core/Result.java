/*
 * Stand-in for Twitter Kit's core Result (com.twitter.sdk.android.core), which no registry serves: the
 * decoded data of a successful call.
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    /**
     * Only the decoded data; Twitter Kit's Result also carries the retrofit Response.
     */
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
