/*
 * Stores one album picture's id and three url strings; the one-argument constructor fills only
 * image_url and leaves id 0 and the other urls null.
 */
package com.app.model.protocol.bean;

/** One album picture: the file, its preview and display url. */
public class Album {
    private int id;
    private String file_url;
    private String preview_url;
    private String image_url;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getFile_url() { return file_url; }
    public void setFile_url(String file_url) { this.file_url = file_url; }
    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
    public String getImage_url() { return image_url; }
    public void setImage_url(String image_url) { this.image_url = image_url; }

    /**
     * Needed beside the other constructor, since declaring any constructor removes Java's implicit
     * no-argument one.
     */
    public Album() {
    }

    public Album(String image_url) {
        this.image_url = image_url;
    }
}
