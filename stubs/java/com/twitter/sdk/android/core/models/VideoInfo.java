/*
 * Stand-in for Twitter Kit's core models (com.twitter.sdk.android.core.models), which no registry serves:
 * decoded with Gson from the Twitter API's JSON; only the fields the app reads.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfo {

    @SerializedName("variants")
    public List<Variant> variants;

    /**
     * One encoding of the video; streams (e.g. HLS) have no bitrate.
     */
    public static class Variant {

        @SerializedName("bitrate")
        public long bitrate;

        @SerializedName("content_type")
        public String contentType;

        @SerializedName("url")
        public String url;
    }
}
