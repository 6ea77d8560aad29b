package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

/** The app's lock type (a ReentrantLock). */
public class MReentrantLock extends ReentrantLock {
    public MReentrantLock(boolean fair) {
        super(fair);
    }
}
