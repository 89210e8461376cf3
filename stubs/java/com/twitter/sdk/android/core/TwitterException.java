/*
 * Stand-in for Twitter Kit's core TwitterException (com.twitter.sdk.android.core), which no registry
 * serves. For an HTTP error its message carries the status and its reason, e.g.
 * "HTTP 429 Too Many Requests: Rate limit exceeded".
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }

    public TwitterException(String message, Throwable cause) {
        super(message, cause);
    }
}
