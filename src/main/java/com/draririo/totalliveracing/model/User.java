/*
 * Holds one signed-in social account as plain fields, set only by the constructor or by Gson.
 * TwitterUtils builds it from a session, RestClient serializes it with Gson as the login body, and
 * the backend's answer is decoded back into this same shape.
 */
package com.draririo.totalliveracing.model;

/**
 * The social account the user signed in with. It is sent to the backend, which keys it by
 * provider and user id, and stored as JSON by AccountsManager.
 */
public class User {

    /**
     * "twitter" or "facebook" (AccountsManager.SocialProvider).
     */
    private String provider;
    private String userId;
    private String screenName;
    private String token;
    private String secret;

    /**
     * Takes the values as given, with no checks; Gson's default settings leave a null field out of
     * the JSON it writes.
     */
    public User(String provider, String userId, String screenName, String token, String secret) {
        this.provider = provider;
        this.userId = userId;
        this.screenName = screenName;
        this.token = token;
        this.secret = secret;
    }

    public String getProvider() {
        return provider;
    }

    public String getUserId() {
        return userId;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
