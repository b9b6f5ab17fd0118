/*
 * Holds the settings a DatePickerDialog reads when it builds its wheels and formats its prompt.
 */
package com.evtenix.community.widget.datepicker;

/**
 * DatePickerDialog 的设置：年份范围（起始日前后各 yearLimit 年）、滚轮类型和提示行的日期格式。
 */
public class DatePickerConfig {
    int yearLimit = 5;
    DatePickerType type = DatePickerType.TYPE_MD;
    String format = "yyyy-MM-dd HH:mm";
}
