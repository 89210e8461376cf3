package com.draririo.totalliveracing.rest;

/**
 * Receives the answer of a RestClient call, on the main thread.
 */
public interface RestDelegate {

    /**
     * @param object the decoded answer; its type depends on the call
     */
    void onSuccess(Object object);

    /**
     * @param error what went wrong: an HTTP status, a connection failure or an unreadable answer
     */
    void onError(String error);
}
