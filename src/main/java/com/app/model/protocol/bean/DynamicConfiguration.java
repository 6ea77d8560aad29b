/*
 * Holds the server's limits for composing a post: minimum and maximum audio and video lengths in
 * seconds, and minimum and maximum picture counts. Every value is an int that starts at 0 until it
 * is set, and the class only carries the limits; checking a draft against them happens elsewhere.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/** Limits for composing a post (durations in seconds). */
public class DynamicConfiguration extends BaseProtocol {
    /**
     * Each min/max pair reads as inclusive bounds; with 3 and 60, a 5-second clip fits and a
     * 2-second one does not.
     */
    private int min_audio_duration;
    private int max_audio_duration;
    private int min_video_duration;
    private int max_video_duration;
    /**
     * Upper bound on pictures per post; paired with min_image_count 0, a post may also carry none.
     */
    private int max_image_count;
    private int min_image_count;

    public int getMin_audio_duration() { return min_audio_duration; }
    public void setMin_audio_duration(int min_audio_duration) { this.min_audio_duration = min_audio_duration; }
    public int getMax_audio_duration() { return max_audio_duration; }
    public void setMax_audio_duration(int max_audio_duration) { this.max_audio_duration = max_audio_duration; }
    public int getMin_video_duration() { return min_video_duration; }
    public void setMin_video_duration(int min_video_duration) { this.min_video_duration = min_video_duration; }
    public int getMax_video_duration() { return max_video_duration; }
    public void setMax_video_duration(int max_video_duration) { this.max_video_duration = max_video_duration; }
    public int getMax_image_count() { return max_image_count; }
    public void setMax_image_count(int max_image_count) { this.max_image_count = max_image_count; }
    /** How many pictures a post needs at least (0: text alone will do). */
    public int getMin_image_count() { return min_image_count; }
    public void setMin_image_count(int min_image_count) { this.min_image_count = min_image_count; }
}
