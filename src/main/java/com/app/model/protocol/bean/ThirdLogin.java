package com.app.model.protocol.bean;

/**
 * What a sign-in through another service (e.g. WeChat) hands to the server.
 */
public class ThirdLogin {
}
