/*
 * Stand-in for Twitter Kit's core models (com.twitter.sdk.android.core.models), which no registry serves:
 * decoded with Gson from the Twitter API's JSON; only the fields the app reads.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    public String name;

    /**
     * Without "@".
     */
    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("profile_image_url")
    public String profileImageUrl;
}
