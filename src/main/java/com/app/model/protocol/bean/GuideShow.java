package com.app.model.protocol.bean;

/** A guide shown in a chat. */
public class GuideShow {
}
