package me.jessyan.autosize.internal;

/**
 * Stand-in for the screen-adaptation library's marker (the library is not served): an activity
 * that implements it keeps the system density. Nothing here adapts densities, so it only marks.
 */
public interface CancelAdapt {
}
