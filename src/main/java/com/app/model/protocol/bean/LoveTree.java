package com.app.model.protocol.bean;

/** A love tree state shown in a system chat. */
public class LoveTree {
}
