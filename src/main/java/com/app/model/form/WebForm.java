package com.app.model.form;

/**
 * What the web page screen is opened with.
 */
public class WebForm extends Form {

    /** The address of the page. */
    public String url;
}
