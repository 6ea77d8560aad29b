/*
 * Describes one tag as the server sends it: a title and value pair, display images and links, and
 * a tag_type. The value "svga" in tag_type marks the tag as an svga animation rather than an
 * image. The empty constructor serves JSON parsing, and the two-argument one builds a text-only
 * tag in code.
 */
package com.app.model.protocol.bean;

/** A tag (image or svga) with its title/value text. */
public class TagInfo {

    private String tagtitle;
    private String tagvalue;
    /**
     * Decides isSvga: any value other than exactly "svga", case included, counts as not svga.
     */
    private String tag_type;
    private String tag_url;
    private String image_url;
    private String bg_url;
    private String icon;
    private String description;
    private String content;
    private String click_url;

    public String getTagtitle() {
        return tagtitle;
    }

    public void setTagtitle(String tagtitle) {
        this.tagtitle = tagtitle;
    }

    public String getTagvalue() {
        return tagvalue;
    }

    public void setTagvalue(String tagvalue) {
        this.tagvalue = tagvalue;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public TagInfo() {
    }

    /**
     * Sets only the title and value. Every link and text field stays null, so callers must not
     * expect an image or a click target from such a tag.
     */
    public TagInfo(String tagtitle, String tagvalue) {
        this.tagtitle = tagtitle;
        this.tagvalue = tagvalue;
    }

    public boolean isSvga() {
        // Calling equals on the literal makes a missing (null) tag_type count as not svga instead
        // of throwing.
        return "svga".equals(tag_type);
    }
}
