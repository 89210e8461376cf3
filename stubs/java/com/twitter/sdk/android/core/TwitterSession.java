/*
 * Stand-in for Twitter Kit's core TwitterSession (com.twitter.sdk.android.core), which no registry
 * serves: a signed-in Twitter user with the token and secret of the sign-in.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final long userId;
    private final String userName;
    private final String token;
    private final String secret;

    public TwitterSession(long userId, String userName, String token, String secret) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.secret = secret;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * The user's screen name, without "@".
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Twitter Kit keeps token and secret in a TwitterAuthToken, from getAuthToken().
     */
    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
