/*
 * Weather forecast response: a list of days, the first being today, each with an air-quality level
 * and hourly entries.
 */
package com.evtenix.community.bean;

import java.util.ArrayList;

/**
 * 天气预报，data[0]为当天
 */
public class WeatherBean {
    /**
     * data[0] is today. Callers must check that the list is non-null and non-empty first, because
     * a response without days leaves nothing at index 0.
     */
    private ArrayList<Weather> data;

    public ArrayList<Weather> getData() { return data; }

    public static class Weather {
        private String week;
        /** 空气质量：优、良…… */
        private String air_level;
        private ArrayList<HoursWeather> hours;

        public String getWeek() { return week; }
        public String getAir_level() { return air_level; }
        public ArrayList<HoursWeather> getHours() { return hours; }
    }

    public static class HoursWeather {
        /** 如"08日14时"，第3、4位为小时 */
        private String day;
        private String wea;
        /** 如"26℃" */
        private String tem;
        private String win_speed;

        /**
         * The hour sits at characters 3 and 4, e.g. "08日14时" gives "14" via substring(3, 5).
         */
        public String getDay() { return day; }
        public String getWea() { return wea; }
        public String getTem() { return tem; }
        public String getWin_speed() { return win_speed; }
    }
}
