/*
 * One member of a house from the lodger query. The relation string tells owner, tenant or relative
 * apart.
 */
package com.evtenix.community.bean;

/**
 * 房屋成员（asset/getLodger）
 */
public class FamilyMembers {
    private String name;
    /** "家庭户户主"户主，"非亲属"租客，其他为亲属 */
    private String houseownerRelation;
    private String imagepath;

    public String getName() { return name; }
    public String getHouseownerRelation() { return houseownerRelation; }
    public String getImagepath() { return imagepath; }
}
