/*
 * Stand-in for Twitter Kit's core models (com.twitter.sdk.android.core.models), which no registry serves:
 * decoded with Gson from the Twitter API's JSON; only the fields the app reads.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class MediaEntity {

    /**
     * The short link in the tweet text.
     */
    @SerializedName("url")
    public String url;

    /**
     * The picture (for a video, its still).
     */
    @SerializedName("media_url_https")
    public String mediaUrlHttps;

    /**
     * The link to the media page, ".../photo/1" or ".../video/1".
     */
    @SerializedName("expanded_url")
    public String expandedUrl;

    /**
     * Only in a video's extended entities.
     */
    @SerializedName("video_info")
    public VideoInfo videoInfo;
}
