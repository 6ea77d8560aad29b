package com.app.model;

/**
 * Told the state of a task it was handed to (e.g. an animation that finished or failed).
 */
public interface CustomerCallback {

    void customerCallback(int state);
}
