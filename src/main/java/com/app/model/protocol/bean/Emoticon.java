package com.app.model.protocol.bean;

/** An emoticon: the asset file drawn for its tag. */
public class Emoticon {
    private String file;

    public String getFile() { return file; }
    public void setFile(String file) { this.file = file; }
}
