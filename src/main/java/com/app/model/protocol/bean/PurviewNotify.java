/*
 * Holds the texts of a permission notice (title, subtitle, body and button label) plus client_url
 * for its button. A notice can nest another notice of the same type as the dialog it opens, so the
 * data forms a chain that ends where dialog_info is null.
 */
package com.app.model.protocol.bean;

/** A permission notice, with the dialog it opens. */
public class PurviewNotify {

    private String title;
    private String sub_title;
    private String content;
    private String button_content;
    /**
     * Same type as the outer notice, so the dialog has the same text fields and may nest a dialog
     * of its own; a null here ends the chain.
     */
    private PurviewNotify dialog_info;
    /** Where the notice's button leads. */
    private String client_url;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getButton_content() {
        return button_content;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public PurviewNotify getDialog_info() {
        return dialog_info;
    }

    public void setDialog_info(PurviewNotify dialog_info) {
        this.dialog_info = dialog_info;
    }
}
