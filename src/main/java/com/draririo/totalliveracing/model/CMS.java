/*
 * Carries one exclusive story between screens as a Parcelable. The Parcel constructor and
 * writeToParcel handle the seven fields in the same order, so adding or moving a field means
 * changing both together. The getters return the fields as read. getCreatedAtDate parses the
 * creation timestamp on demand and reports a missing or malformed one as a ParseException.
 */
package com.draririo.totalliveracing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One exclusive story of an event, read by Gson from the backend's JSON. The type is "image",
 * "video" or "video_360": for an image imageVideo is the picture's URL, for a video it is the
 * video link and thumbnail is the picture shown in lists.
 */
public class CMS implements Parcelable {

    /**
     * The format of createdAt, e.g. "2026-11-20 18:30:00".
     */
    public static final String CREATED_AT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private long id;
    private String title;
    private String description;
    private String type;
    private String imageVideo;
    private String thumbnail;
    private String createdAt;

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch shifts every later field.
     */
    protected CMS(Parcel in) {
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        type = in.readString();
        imageVideo = in.readString();
        thumbnail = in.readString();
        createdAt = in.readString();
    }

    /**
     * The Parcelable contract requires this field, so parcels can rebuild single CMS objects and
     * arrays of them.
     */
    public static final Creator<CMS> CREATOR = new Creator<CMS>() {
        @Override
        public CMS createFromParcel(Parcel in) {
            return new CMS(in);
        }

        @Override
        public CMS[] newArray(int size) {
            return new CMS[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return "image", "video" or "video_360"
     */
    public String getTypeCms() {
        return type;
    }

    /**
     * @return the image URL for an image, the video link for a video
     */
    public String getImageVideo() {
        return imageVideo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Parses createdAt with {@link #CREATED_AT_FORMAT} in the device's time zone.
     *
     * @return the creation date
     * @throws ParseException when createdAt is missing or not in that format
     */
    public Date getCreatedAtDate() throws ParseException {
        if (createdAt == null) {
            // Error offset 0, since there is no text to parse.
            throw new ParseException("no creation date", 0);
        }
        // A new formatter per call, so no formatter is shared between callers; Locale.US fixes the
        // parsing rules whatever the device's locale.
        return new SimpleDateFormat(CREATED_AT_FORMAT, Locale.US).parse(createdAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(imageVideo);
        dest.writeString(thumbnail);
        dest.writeString(createdAt);
    }
}
