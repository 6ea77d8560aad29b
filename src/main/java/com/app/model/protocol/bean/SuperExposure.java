/*
 * Holds three ints for super exposure: a minimum and maximum number and a show time in seconds.
 * Nothing here checks that min_num is at most max_num, and all three read 0 until set.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Super exposure state. */
public class SuperExposure extends BaseProtocol {

    private int min_num;
    private int max_num;
    private int show_seconds;

    public int getMin_num() {
        return min_num;
    }

    public void setMin_num(int min_num) {
        this.min_num = min_num;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }
}
