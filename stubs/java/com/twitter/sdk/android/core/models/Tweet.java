/*
 * Stand-in for Twitter Kit's core models (com.twitter.sdk.android.core.models), which no registry serves:
 * decoded with Gson from the Twitter API's JSON; only the fields the app reads.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public long id;

    @SerializedName("id_str")
    public String idStr;

    @SerializedName("text")
    public String text;

    /**
     * In Twitter's form, e.g. "Wed Aug 27 13:08:45 +0000 2008".
     */
    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("favorite_count")
    public Integer favoriteCount;

    @SerializedName("retweet_count")
    public int retweetCount;

    @SerializedName("user")
    public User user;

    /**
     * Its media list is null when the tweet has no media.
     */
    @SerializedName("entities")
    public TweetEntities entities;

    /**
     * The media with their video details; null when the tweet has no media.
     */
    @SerializedName("extended_entities")
    public TweetEntities extendedEtities;

    public long getId() {
        return id;
    }
}
