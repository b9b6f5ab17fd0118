/*
 * Names the wheel layouts that a DatePickerConfig can record as its type.
 */
package com.evtenix.community.widget.datepicker;

/**
 * 日期选择器的滚轮组合。TYPE_MD：月日(带星期)、时、分；年份由所选日期隐含，在起始日前后 yearLimit 年内。
 */
public enum DatePickerType {
    TYPE_MD
}
