/*
 * Gson decoding target for the events answer: RestClient fills data from the backend's JSON, and
 * getData hands the list on as is.
 */
package com.draririo.totalliveracing.model;

import java.util.ArrayList;

/**
 * The backend's answer to the list of all events: {"data": [event, ...]}.
 */
public class EventResult {

    private ArrayList<Event> data;

    /**
     * @return the events, an ArrayList so that it goes into an intent as Parcelables
     */
    public ArrayList<Event> getData() {
        return data;
    }
}
