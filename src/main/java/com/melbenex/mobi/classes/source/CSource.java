/*
 * An immutable value for one news source. It is created from a server JSON object or from explicit
 * values, and moved between components as a Parcelable. getLogoUrl and getSourceTypeId return the
 * same fields as getUrlIcon and getType.
 */
package com.melbenex.mobi.classes.source;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news source (a team site, a Facebook page, a Twitter account, ...): its server id, name, logo
 * url and source type (compared with the feed_source_type_* ids). Stored in the sources table with
 * the same names as the JSON keys, and handed to ActNewsItem as the "source" extra.
 */
public class CSource implements Parcelable {

    private final int id;
    private final String name;
    private final String urlIcon;
    private final int type;

    public CSource(int id, String name, String urlIcon, int type) {
        this.id = id;
        this.name = name;
        this.urlIcon = urlIcon;
        this.type = type;
    }

    /**
     * Reads "source_id" and "source_type" (required) and "source_name", "source_url_icon"
     * (empty when absent).
     */
    public CSource(JSONObject json) throws JSONException {
        // A missing or non-numeric source_id or source_type throws JSONException, so no source is
        // built without them. For example, {"source_id":7,"source_type":2} gives an empty name and
        // an empty icon url.
        this(json.getInt("source_id"),
                json.optString("source_name", ""),
                json.optString("source_url_icon", ""),
                json.getInt("source_type"));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, string, int).
     * Changing one order without the other would mix up the fields.
     */
    private CSource(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readInt());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrlIcon() {
        return urlIcon;
    }

    /**
     * The logo shown on the source's news rows; the same url as getUrlIcon.
     */
    public String getLogoUrl() {
        return urlIcon;
    }

    public int getType() {
        return type;
    }

    /**
     * The source type id; the same value as getType.
     */
    public int getSourceTypeId() {
        return type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(urlIcon);
        dest.writeInt(type);
    }

    /**
     * Parcelable requires this so the receiving side can rebuild a CSource from the parcel the
     * extra carries.
     */
    public static final Parcelable.Creator<CSource> CREATOR = new Parcelable.Creator<CSource>() {
        @Override
        public CSource createFromParcel(Parcel in) {
            return new CSource(in);
        }

        @Override
        public CSource[] newArray(int size) {
            return new CSource[size];
        }
    };
}
