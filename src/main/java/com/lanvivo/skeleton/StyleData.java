package com.lanvivo.skeleton;

/**
 * A stylist: the id sent to the server and the name shown.
 */
public class StyleData {

    private String id, text;

    /**
     * Both values are stored as given, and either may be null.
     */
    public StyleData(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
