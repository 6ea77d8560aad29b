package com.app.model.protocol.bean;

/** A quick (voice) reply. */
public class QuickReply {

    private String remark;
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
