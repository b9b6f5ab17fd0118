/*
 * Holds an event name with an EventInfo payload and makes the pair Parcelable, so CREATOR can
 * rebuild it from the Parcel that writeToParcel fills.
 */
package com.evtenix.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectBean implements Parcelable{

    private String event;
    private EventInfo data;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public EventInfo getData() {
        return data;
    }

    public void setData(EventInfo data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.event);
        // The private constructor reads the values back in this same order, event then data; a
        // null data is written as a null marker and comes back null.
        dest.writeParcelable(this.data, 0);
    }

    public ConnectBean() {
    }

    private ConnectBean(Parcel in) {
        this.event = in.readString();
        // Passing EventInfo's class loader lets the Parcel find EventInfo.CREATOR.
        this.data = in.readParcelable(EventInfo.class.getClassLoader());
    }

    public static final Creator<ConnectBean> CREATOR = new Creator<ConnectBean>() {
        @Override
        public ConnectBean createFromParcel(Parcel source) {
            return new ConnectBean(source);
        }

        @Override
        public ConnectBean[] newArray(int size) {
            return new ConnectBean[size];
        }
    };
}
