/*
 * Models one post as the server sends it: author, text, place and time text, counts, like and ring
 * flags, and media that may be pictures, a voice clip or a video. The three helpers at the end
 * derive the video state from video_url and preview_urls. They also package both into the
 * VideoForm that the full-screen player takes, so screens need not read the media fields one by
 * one.
 */
package com.app.model.protocol.bean;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/** A post ("dynamic"): text, pictures, voice or video, with likes and comments. */
public class Dynamic extends BaseProtocol {
    private String id;
    private User user;
    private String content;
    private String city_name;
    private String show_at_text;
    /**
     * Comment and like counts are kept as strings, so any arithmetic on them needs parsing first.
     */
    private String comment_num;
    private String like_num;
    private boolean is_like;
    private boolean is_ringed;
    private int comment_length;
    private String audio_url;
    private String duration;
    private String[] file_urls;
    /**
     * Only the first entry is used as the video cover; see getVideoPreviewUrl.
     */
    private String[] preview_urls;
    private String video_url;
    private TopicSquare talk;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCity_name() { return city_name; }
    public void setCity_name(String city_name) { this.city_name = city_name; }
    public String getShow_at_text() { return show_at_text; }
    public void setShow_at_text(String show_at_text) { this.show_at_text = show_at_text; }
    public String getComment_num() { return comment_num; }
    public void setComment_num(String comment_num) { this.comment_num = comment_num; }
    public String getLike_num() { return like_num; }
    public void setLike_num(String like_num) { this.like_num = like_num; }
    public boolean isIs_like() { return is_like; }
    public void setIs_like(boolean is_like) { this.is_like = is_like; }
    public boolean isIs_ringed() { return is_ringed; }
    public void setIs_ringed(boolean is_ringed) { this.is_ringed = is_ringed; }
    public int getComment_length() { return comment_length; }
    public void setComment_length(int comment_length) { this.comment_length = comment_length; }
    public String getAudio_url() { return audio_url; }
    public void setAudio_url(String audio_url) { this.audio_url = audio_url; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String[] getFile_urls() { return file_urls; }
    public void setFile_urls(String[] file_urls) { this.file_urls = file_urls; }
    public String[] getPreview_urls() { return preview_urls; }
    public void setPreview_urls(String[] preview_urls) { this.preview_urls = preview_urls; }
    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public TopicSquare getTalk() { return talk; }
    public void setTalk(TopicSquare talk) { this.talk = talk; }

    /**
     * A post counts as a video only when video_url is neither null nor empty; a post with pictures
     * or audio alone gives false here.
     */
    public boolean isVideo() { return video_url != null && !video_url.isEmpty(); }
    /**
     * Returns the first preview URL, or null when the array is null or has no entries, so a video
     * may come without a cover.
     */
    public String getVideoPreviewUrl() { return preview_urls != null && preview_urls.length > 0 ? preview_urls[0] : null; }

    /** What the full-screen player opens for this post's video. */
    public VideoForm getVideoForm() {
        // Builds a new form on each call and copies video_url as it is, null included; isVideo
        // tells whether there is anything to play.
        VideoForm form = new VideoForm();
        form.setVideo_url(video_url);
        form.setPreview_url(getVideoPreviewUrl());
        return form;
    }
}
