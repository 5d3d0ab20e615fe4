package com.lanvivo.skeleton;

/**
 * One day/time row of an opening-hours block.
 */
public class OpeningDataInner {

    private String day, time;

    /**
     * Both values are stored as given, without parsing.
     */
    public OpeningDataInner(String day, String time) {
        this.day = day;
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public String getTime() {
        return time;
    }
}
