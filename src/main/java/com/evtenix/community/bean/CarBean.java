/*
 * Read-only record for one vehicle from the car lookup. It has only getters, so the fields can
 * only be filled reflectively, such as by a JSON mapper.
 */
package com.evtenix.community.bean;

/**
 * 车辆信息（asset/getCar）
 */
public class CarBean {
    private String carNum;
    private String colors;
    private String type;
    private String owner;
    private String parking;

    public String getCarNum() { return carNum; }
    public String getColors() { return colors; }
    public String getType() { return type; }
    public String getOwner() { return owner; }
    public String getParking() { return parking; }
}
