/*
 * Describes a stored voice reply: an int id, a remark, its length in seconds and the address of
 * its audio file, each with a plain getter and setter.
 */
package com.app.model.protocol.bean;

/** A quick (voice) reply. */
public class QuickReply {

    private int id;
    private String remark;
    /** Length of the voice in seconds. */
    private int duration;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    /**
     * Declared among the accessors but an ordinary field like the others; it holds the voice
     * file's address and is null until set.
     */
    private String file_url;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
