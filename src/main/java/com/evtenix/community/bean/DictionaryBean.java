/*
 * One name/value dictionary entry from the server, plus a selection flag that only the app sets.
 */
package com.evtenix.community.bean;

/**
 * 字典项
 */
public class DictionaryBean {
    private String dictName;
    private String dictVal;
    /** 本地选中状态 */
    private transient boolean selected;

    public String getDictName() { return dictName; }
    public String getDictVal() { return dictVal; }
    public boolean isSelected() { return selected; }
    /**
     * The flag is transient, which Gson and Java serialization skip, so it always starts false on
     * a deserialized entry.
     */
    public void setSelected(boolean selected) { this.selected = selected; }
}
