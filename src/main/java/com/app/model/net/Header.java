package com.app.model.net;

/**
 * One HTTP header (name and value), as handed to and from HttpResponseHandler.
 */
public class Header {

    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
