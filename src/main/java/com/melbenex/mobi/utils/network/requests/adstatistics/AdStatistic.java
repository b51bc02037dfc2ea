package com.melbenex.mobi.utils.network.requests.adstatistics;

import com.melbenex.mobi.classes.ads.EventType;

import java.util.ArrayList;
import java.util.List;

/**
 * The unsent events of one ad and one event type: the times (ms) they happened. Built by
 * AdNewsDatabase.getPendingEvents and sent by UpdateStatisticsAdStatusesRequest.
 */
public class AdStatistic {

    private final String id;
    private final EventType action;
    private final ArrayList<Long> timestamps;

    public AdStatistic(String id, EventType action, ArrayList<Long> timestamps) {
        this.id = id;
        this.action = action;
        this.timestamps = timestamps;
    }

    public String getId() {
        return id;
    }

    public EventType getAction() {
        return action;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }
}
