/*
 * Stand-in for Twitter Kit's core models (com.twitter.sdk.android.core.models), which no registry serves:
 * decoded with Gson from the Twitter API's JSON; only the fields the app reads.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

    @SerializedName("statuses")
    public List<Tweet> tweets;
}
