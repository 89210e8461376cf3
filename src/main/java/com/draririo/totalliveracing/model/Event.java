/*
 * Carries a racing event, with its hashtags, team accounts and exclusive stories, between screens
 * as a Parcelable. The Parcel constructor and writeToParcel handle the fields in the same order:
 * the flag as one byte and the stories through CMS.CREATOR. Both sides must change together.
 * getEventId finds this event's place in a list by comparing ids rather than references, so a copy
 * rebuilt from a parcel still matches.
 */
package com.draririo.totalliveracing.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A racing event, read by Gson from the backend's JSON. It goes through intents and fragment
 * arguments as a Parcelable, its exclusive stories with it.
 */
public class Event implements Parcelable {

    private long id;
    private String title;
    /**
     * Hashtags with their "#", e.g. "#LeMans24".
     */
    private List<String> hashtags;
    /**
     * Twitter screen names of the teams, without "@".
     */
    private List<String> accounts;
    /**
     * "yyyy-MM-dd", optionally followed by a time.
     */
    private String startTime;
    /**
     * An http(s) URL or a local file path.
     */
    private String image;
    /**
     * Whether the event has exclusive stories.
     */
    public boolean exclusif;
    private List<CMS> stories;

    /**
     * Mirrors writeToParcel field by field; the typed list needs CMS.CREATOR to rebuild each
     * story.
     */
    protected Event(Parcel in) {
        id = in.readLong();
        title = in.readString();
        hashtags = in.createStringArrayList();
        accounts = in.createStringArrayList();
        startTime = in.readString();
        image = in.readString();
        // The flag travels as one byte: written as 1 or 0, and any non-zero byte reads back as
        // true.
        exclusif = in.readByte() != 0;
        stories = in.createTypedArrayList(CMS.CREATOR);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public List<String> getHashtags() {
        return hashtags;
    }

    public List<String> getAccounts() {
        return accounts;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getImage() {
        return image;
    }

    public boolean isExclusif() {
        return exclusif;
    }

    /**
     * @return the exclusive stories of this event
     */
    public List<CMS> getCms() {
        return stories;
    }

    /**
     * Position of this event in a list, the events being compared by id.
     *
     * @param events the list to look in
     * @return the position, or -1 when the list does not hold this event
     */
    public int getEventId(List<Event> events) {
        // A linear scan that returns the first match, so with duplicate ids the earliest position
        // wins. For ids [4, 7, 7], an event with id 7 gets 1.
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeStringList(hashtags);
        dest.writeStringList(accounts);
        dest.writeString(startTime);
        dest.writeString(image);
        dest.writeByte((byte) (exclusif ? 1 : 0));
        // Paired with createTypedArrayList in the Parcel constructor.
        dest.writeTypedList(stories);
    }
}
