package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Answer of checking whether a greeting can be sent, with the default greeting. */
public class GreetCheck extends BaseProtocol {
    private String default_greet;

    public String getDefault_greet() { return default_greet; }
    public void setDefault_greet(String default_greet) { this.default_greet = default_greet; }
}
