package com.app.model.protocol.bean;

/** An emoticon picture picked from the input panel. */
public class EmoticonImage {
}
