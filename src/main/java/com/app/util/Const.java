package com.app.util;

/** Shared constants. */
public class Const {
    /** Log tag of the framework. */
    public static final String ANSEN = "ansen";
}
