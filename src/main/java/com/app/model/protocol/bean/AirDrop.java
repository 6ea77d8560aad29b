package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Result of opening an air drop. */
public class AirDrop extends BaseProtocol {
    /** What the air drop gave: its name, picture and how many. */
    private String name;
    private String image_url;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
