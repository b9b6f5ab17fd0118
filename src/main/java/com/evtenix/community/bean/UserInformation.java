/*
 * Real-name verification details from the user detail query, carried between screens as a
 * Parcelable. All eleven fields are strings. writeToParcel writes them in declaration order and
 * the Parcel constructor reads them back in that same order, so the two lists must change
 * together. There are no setters, so values arrive only through deserialization or a Parcel.
 */
package com.evtenix.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证信息（user/detail）
 */
public class UserInformation implements Parcelable {
    private String idFrontUrl;
    private String portraitUrl;
    private String name;
    private String idTypeVal;
    private String idNo;
    private String sex;
    private String nationality;
    private String permanentPlace;
    private String nation;
    private String idValidateBegin;
    private String idValidateEnd;

    public String getIdFrontUrl() { return idFrontUrl; }
    public String getPortraitUrl() { return portraitUrl; }
    public String getName() { return name; }
    public String getIdTypeVal() { return idTypeVal; }
    public String getIdNo() { return idNo; }
    public String getSex() { return sex; }
    public String getNationality() { return nationality; }
    public String getPermanentPlace() { return permanentPlace; }
    public String getNation() { return nation; }
    public String getIdValidateBegin() { return idValidateBegin; }
    public String getIdValidateEnd() { return idValidateEnd; }

    /**
     * Gives an instance with every field null.
     */
    public UserInformation() {
    }

    /**
     * Each readString pairs with the writeString at the same position in writeToParcel. If one
     * side gains, loses or reorders a field, every later value comes back under the wrong name,
     * e.g. idNo would land in sex.
     */
    protected UserInformation(Parcel in) {
        idFrontUrl = in.readString();
        portraitUrl = in.readString();
        name = in.readString();
        idTypeVal = in.readString();
        idNo = in.readString();
        sex = in.readString();
        nationality = in.readString();
        permanentPlace = in.readString();
        nation = in.readString();
        idValidateBegin = in.readString();
        idValidateEnd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idFrontUrl);
        dest.writeString(portraitUrl);
        dest.writeString(name);
        dest.writeString(idTypeVal);
        dest.writeString(idNo);
        dest.writeString(sex);
        dest.writeString(nationality);
        dest.writeString(permanentPlace);
        dest.writeString(nation);
        dest.writeString(idValidateBegin);
        dest.writeString(idValidateEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The system looks up this Parcelable entry point by name. newArray lets it build typed
     * arrays.
     */
    public static final Creator<UserInformation> CREATOR = new Creator<UserInformation>() {
        @Override
        public UserInformation createFromParcel(Parcel in) {
            return new UserInformation(in);
        }

        @Override
        public UserInformation[] newArray(int size) {
            return new UserInformation[size];
        }
    };
}
