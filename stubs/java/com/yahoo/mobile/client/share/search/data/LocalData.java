// Stand-in for the Yahoo Search SDK's data.LocalData: one local search result, passed between screens as a Parcelable.
package com.yahoo.mobile.client.share.search.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalData implements Parcelable {

    private final String sourceUrl;
    private final String title;
    private final String address;
    private final String city;
    private final String state;
    private final String zip;

    private LocalData(String sourceUrl, String title, String address, String city, String state, String zip) {
        this.sourceUrl = sourceUrl;
        this.title = title;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(sourceUrl);
        out.writeString(title);
        out.writeString(address);
        out.writeString(city);
        out.writeString(state);
        out.writeString(zip);
    }

    public static final Creator<LocalData> CREATOR = new Creator<LocalData>() {
        @Override
        public LocalData createFromParcel(Parcel in) {
            return new LocalData(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public LocalData[] newArray(int size) {
            return new LocalData[size];
        }
    };
}
