/*
 * One entry on the service page. type selects how it opens: built-in fault repair, complaint,
 * health service, a full URL, or otherwise url taken as a relative path. It is Parcelable so it
 * can be handed to another screen, with reading and writing kept in the same field order.
 */
package com.evtenix.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务项（notice/getService）
 */
public class ServiceBean implements Parcelable {
    private String serviceName;
    /** "1"故障报修 "2"投诉建议 "100"健康服务 "6"完整链接 其他为相对链接 */
    private String type;
    private String iconUrl;
    private String url;

    public ServiceBean() {
    }

    public String getServiceName() { return serviceName; }
    public String getType() { return type; }
    public String getIconUrl() { return iconUrl; }
    public String getUrl() { return url; }

    /**
     * Reads serviceName, type, iconUrl and url in the order writeToParcel writes them. Both lists
     * must change together.
     */
    protected ServiceBean(Parcel in) {
        serviceName = in.readString();
        type = in.readString();
        iconUrl = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(type);
        dest.writeString(iconUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceBean> CREATOR = new Creator<ServiceBean>() {
        @Override
        public ServiceBean createFromParcel(Parcel in) {
            return new ServiceBean(in);
        }

        @Override
        public ServiceBean[] newArray(int size) {
            return new ServiceBean[size];
        }
    };
}
