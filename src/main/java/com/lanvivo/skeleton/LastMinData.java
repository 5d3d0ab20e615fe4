/*
 * Holds one last-minute slot's seven strings, set once by the constructor and then only read.
 */
package com.lanvivo.skeleton;

/**
 * A last-minute slot.
 */
public class LastMinData {

    private String date, text, start_time, end_time, sr, cost, name;

    /**
     * All arguments are positional strings, so swapping two, such as start_time and end_time,
     * compiles but stores each under the other's name.
     */
    public LastMinData(String date, String text, String start_time, String end_time, String sr, String cost, String name) {
        this.date = date;
        this.text = text;
        this.start_time = start_time;
        this.end_time = end_time;
        this.sr = sr;
        this.cost = cost;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSr() {
        return sr;
    }

    public String getCost() {
        return cost;
    }

    public String getName() {
        return name;
    }
}
