package com.app.model.form;

/**
 * What the full-screen video player and the video chat are opened with.
 */
public class VideoForm extends Form {

    private String video_url;
    private String preview_url;

    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
}
