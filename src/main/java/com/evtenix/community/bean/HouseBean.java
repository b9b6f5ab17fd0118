/*
 * House or community record that can be passed between Android components as a Parcelable and is
 * also stored as JSON by AppPreferences. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so a new field has to go in at the same position in both.
 */
package com.evtenix.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 房屋/小区信息
 */
public class HouseBean implements Parcelable {
    private String houseid;
    private String communityId;
    private String communityName;
    /** 小区列表中为用户在该小区的房屋地址，逗号分隔 */
    private String address;
    private String doorNum;
    private String imagePath;
    /** 该小区未读消息数 */
    private int countMsg;

    /**
     * AppPreferences uses this when no house is stored, giving a bean whose strings are null and
     * whose count is 0.
     */
    public HouseBean() {
    }

    public String getHouseid() { return houseid; }
    public String getCommunityId() { return communityId; }
    public String getCommunityName() { return communityName; }
    public String getAddress() { return address; }
    public String getDoorNum() { return doorNum; }
    public String getImagePath() { return imagePath; }
    public int getCountMsg() { return countMsg; }

    /**
     * The read order must mirror writeToParcel: houseid, communityId, communityName, address,
     * doorNum, imagePath, then the int count. A mismatch shifts every later field.
     */
    protected HouseBean(Parcel in) {
        houseid = in.readString();
        communityId = in.readString();
        communityName = in.readString();
        address = in.readString();
        doorNum = in.readString();
        imagePath = in.readString();
        countMsg = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(houseid);
        dest.writeString(communityId);
        dest.writeString(communityName);
        dest.writeString(address);
        dest.writeString(doorNum);
        dest.writeString(imagePath);
        dest.writeInt(countMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this. The system uses it to rebuild single beans and arrays of them from
     * a Parcel.
     */
    public static final Creator<HouseBean> CREATOR = new Creator<HouseBean>() {
        @Override
        public HouseBean createFromParcel(Parcel in) {
            return new HouseBean(in);
        }

        @Override
        public HouseBean[] newArray(int size) {
            return new HouseBean[size];
        }
    };
}
