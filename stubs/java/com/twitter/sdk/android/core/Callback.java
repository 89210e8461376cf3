/*
 * Stand-in for Twitter Kit's core Callback (com.twitter.sdk.android.core), which no registry serves:
 * the answer of an asynchronous Twitter call, delivered on the main thread.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    /**
     * Called on the main thread with the decoded answer.
     */
    public abstract void success(Result<T> result);

    /**
     * Called on the main thread when the request could not be made or the API answered an error.
     */
    public abstract void failure(TwitterException exception);
}
