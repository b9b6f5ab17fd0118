/*
 * Carries three strings, id, sn and sdp, as a Parcelable; writeToParcel flattens them and
 * CREATOR's private constructor rebuilds an equal instance from that Parcel.
 */
package com.evtenix.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EventInfo implements Parcelable{

    private String id;
    private String sn;
    private String sdp;

    public EventInfo() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSdp() {
        return sdp;
    }

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads by position, so the write order id, sn, sdp must stay
        // matched with the read order or values get swapped.
        dest.writeString(this.id);
        dest.writeString(this.sn);
        dest.writeString(this.sdp);
    }

    /**
     * Null fields survive the round trip, since writeString accepts null and readString returns
     * it.
     */
    private EventInfo(Parcel in) {
        this.id = in.readString();
        this.sn = in.readString();
        this.sdp = in.readString();
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel source) {
            return new EventInfo(source);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
}
