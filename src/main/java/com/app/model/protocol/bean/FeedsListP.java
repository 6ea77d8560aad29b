package com.app.model.protocol.bean;

/** Paging state of a topic's post list. */
public class FeedsListP {
}
