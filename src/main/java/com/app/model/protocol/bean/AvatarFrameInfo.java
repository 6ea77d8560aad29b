package com.app.model.protocol.bean;

/** Avatar frame; an svga frame when its url names an .svga file, else a picture. */
public class AvatarFrameInfo {
    private String square_tag_url;

    public String getSquare_tag_url() { return square_tag_url; }
    public void setSquare_tag_url(String square_tag_url) { this.square_tag_url = square_tag_url; }

    public boolean isSvga() { return square_tag_url != null && square_tag_url.contains(".svga"); }
    public boolean isImage() { return square_tag_url != null && !square_tag_url.isEmpty() && !isSvga(); }
}
