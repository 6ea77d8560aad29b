package com.module.chat;

import com.app.model.form.VideoForm;

/**
 * Takes the video forms a chat hands on (the chat screen passes them to the app).
 */
public interface ChatVideoListener {

    void onVideoForm(VideoForm form);
}
