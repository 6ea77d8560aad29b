package com.base.person;

/**
 * The "me" tab's host, told when the signed-in user's data has loaded.
 */
public interface IPersonView {

    void onDataLoaded();
}
