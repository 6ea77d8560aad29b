/*
 * Plays one post's video full screen from the VideoForm passed as the screen's parameter, and
 * closes at once if there is no form or it has no video address. onAfterCreate shows the preview
 * image and starts the video. The prepared listener then turns on looping and hides the preview,
 * so the image covers the view until the video can play. A tap on the video pauses or resumes it,
 * and the screen's pause and destroy calls pause the player and then stop it.
 */
package com.norvinix.hyfullscreenplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.app.activity.BaseWidget;
import com.app.model.form.VideoForm;
import com.norvinix.dynamic.R;

/**
 * A post's video full screen (TmyhFullScreenPlayActivity; the VideoForm names it): its preview
 * until it plays, then the video, looping; a tap pauses or goes on, the cross closes.
 */
public class TyFullScreenPlayWidget extends BaseWidget {

    private VideoView videoView;
    private ImageView previewView;

    public TyFullScreenPlayWidget(Context context) {
        super(context);
    }

    public TyFullScreenPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyFullScreenPlayWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_full_screen_play);
        videoView = findViewById(R.id.video_view);
        previewView = findViewById(R.id.iv_preview);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(true);
                previewView.setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        Object param = getParam();
        // A parameter of any other type counts as missing, so the screen closes instead of failing
        // on a cast.
        VideoForm form = param instanceof VideoForm ? (VideoForm) param : null;
        if (form == null || TextUtils.isEmpty(form.getVideo_url())) {
            finish();
            return;
        }
        imagePresenter.displayImage(form.getPreview_url(), previewView);
        videoView.setVideoURI(Uri.parse(form.getVideo_url()));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback while the screen is in the background; a tap on the video
        // starts it again from the same point.
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the base destroy runs, while this widget's views are still in
        // place.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
