/*
 * Holds the post being written and publishes it. The media grid reads and edits mediaList through
 * getMedia and deleteMedia, and the view sets the topic and the media type. loadConfig fills the
 * limits that the grid and view read, and defaults apply until it succeeds. Publishing takes a
 * snapshot of the media paths, then uploads each file and any audio in order on a background
 * thread. It then returns to the main thread to send the post with the returned urls, and a failed
 * upload ends the attempt before anything is posted.
 */
package wf;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.TopicSquare;
import com.app.model.protocol.bean.TopicSquareP;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import api.AppConfigApi;
import api.AppFacade;
import api.MainApi;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/**
 * The post being written: its pictures or video (a grid of LocalMedia), its topic, what the
 * server allows (DynamicConfiguration), and its publishing: the files go up first, then the post
 * with their urls.
 */
public class DynamicCreatePresenter extends BasePresenter {

    /** The kinds of media of the grid. */
    public static final int MEDIA_PICTURES = 0;
    /**
     * Once a video is picked, the grid holds only that video. hasImage is false for this type,
     * which is what stops the grid from offering an add cell.
     */
    public static final int MEDIA_VIDEO = 1;

    private final DynamicCreateView view;
    private final MainApi api;
    private final AppConfigApi files;
    private final List<LocalMedia> mediaList = new ArrayList<>();
    private final List<TopicSquare> topics = new ArrayList<>();
    private DynamicConfiguration config;
    private String topicId;
    private int mediaType = MEDIA_PICTURES;

    public DynamicCreatePresenter(DynamicCreateView view) {
        this.view = view;
        api = AppFacade.getRoomService();
        files = AppFacade.getRelationService();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

    /** Null for a position outside the grid's media. */
    public LocalMedia getMedia(int position) {
        // Positions that match no media come back as null, such as the add cell after the last
        // media or a holder that is no longer bound (-1).
        return position < 0 || position >= mediaList.size() ? null : mediaList.get(position);
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean hasImage() {
        return mediaType == MEDIA_PICTURES && !mediaList.isEmpty();
    }

    public List<TopicSquare> getTopicList() {
        return topics;
    }

    /** 0 for no topic. */
    public void setTopicId(int topicId) {
        // A topic of 0 becomes null, so the post is sent without a topic; 12 becomes "12".
        this.topicId = topicId == 0 ? null : String.valueOf(topicId);
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public DynamicConfiguration getConfig() {
        return config;
    }

    public int getMaxImageCount() {
        // Falls back to 9 until the config loads, or when the config gives zero or less: a config
        // of 6 gives 6, and a config of 0 gives 9.
        return config == null || config.getMax_image_count() <= 0 ? 9 : config.getMax_image_count();
    }

    /** Seconds. */
    public int getMaxVideoDuration() {
        return config == null || config.getMax_video_duration() <= 0 ? 60 : config.getMax_video_duration();
    }

    /** Seconds. */
    public int getMaxAudioDuration() {
        return config == null || config.getMax_audio_duration() <= 0 ? 60 : config.getMax_audio_duration();
    }

    /** Whether the server takes a post without pictures (text alone). */
    public boolean canPublishWithoutMedia() {
        // False until a config has loaded; after that, true only when the minimum picture count is
        // zero or less.
        return config != null && config.getMin_image_count() <= 0;
    }

    public void loadConfig() {
        api.fetchDynamicConfig(new RequestDataCallback<DynamicConfiguration>(this) {
            @Override
            public void dataCallback(DynamicConfiguration result) {
                // Only a successful answer replaces config and tells the view; otherwise the
                // earlier config, or the defaults, stay in force.
                if (checkCallbackData(result, false) && result.isSuccess()) {
                    config = result;
                    view.onConfigLoaded();
                }
            }
        });
    }

    public void loadTopicList() {
        api.fetchTopicSquare("dynamic_create", new RequestDataCallback<TopicSquareP>(this) {
            @Override
            public void dataCallback(TopicSquareP result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isSuccess()) {
                    // The list is replaced rather than appended to, and a missing talks list
                    // leaves it empty before the dialog is shown.
                    topics.clear();
                    if (result.getTalks() != null) {
                        topics.addAll(result.getTalks());
                    }
                    view.showTopicDialog(true);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void onMediaItemClick(int position) {
        view.onMediaItemClick(position);
    }

    public void deleteMedia(int position) {
        // Positions that match no media are ignored, so the list is never indexed out of range.
        if (getMedia(position) == null) {
            return;
        }
        mediaList.remove(position);
        if (mediaList.isEmpty()) {
            // With the grid empty, the type goes back to pictures, so a later publish without
            // media is not sent as a video post.
            mediaType = MEDIA_PICTURES;
        }
        view.delete(position);
        view.onMediaChanged(mediaList.isEmpty());
    }

    public void publishDynamic(String content) {
        publish(content, null, 0);
    }

    /** duration in seconds. */
    public void publishVoiceDynamic(String content, String audioPath, long duration) {
        publish(content, audioPath, duration);
    }

    private void publish(final String content, final String audioPath, final long duration) {
        view.showProgress();
        // The paths and the video flag are read here on the calling thread, so the background work
        // uses this snapshot rather than the live list.
        final List<String> paths = new ArrayList<>();
        for (LocalMedia media : mediaList) {
            paths.add(media.getPath());
        }
        final boolean video = mediaType == MEDIA_VIDEO;
        AppExecutors.getInstance().executeOnBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> urls = new ArrayList<>();
                for (String path : paths) {
                    // Files go up one at a time in grid order. The first empty url stops the loop,
                    // so no post is ever sent with some of its media missing.
                    String url = files.uploadFile(path, video ? "video" : "image");
                    if (TextUtils.isEmpty(url)) {
                        failed();
                        return;
                    }
                    urls.add(url);
                }
                String audio = null;
                if (!TextUtils.isEmpty(audioPath)) {
                    // Audio goes up only after all the media, and only when a path was given;
                    // publishDynamic passes none.
                    audio = files.uploadFile(audioPath, "audio");
                    if (TextUtils.isEmpty(audio)) {
                        failed();
                        return;
                    }
                }
                final String audioUrl = audio;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Pictures are joined by commas with no video url, for example "u1,u2". A
                        // video gives an empty picture string and its single url, or null when
                        // nothing was uploaded.
                        send(content, video ? "" : TextUtils.join(",", urls), video && !urls.isEmpty() ? urls.get(0) : null,
                                audioUrl, duration);
                    }
                });
            }
        });
    }

    private void failed() {
        // Posted to the main thread because failed is called from the background upload.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.onPublishFailed();
            }
        });
    }

    private void send(String content, String imageUrls, String videoUrl, String audioUrl, long duration) {
        RequestDataCallback<Dynamic> callback = new RequestDataCallback<Dynamic>(this) {
            @Override
            public void dataCallback(Dynamic dynamic) {
                view.hideProgress();
                // A null answer counts as failure. A refusal only shows the server's reason and
                // does not call onPublishFailed, though progress is hidden in both cases.
                if (dynamic == null) {
                    view.onPublishFailed();
                } else if (dynamic.isSuccess()) {
                    view.showToast("发布成功");
                    view.onPublishSuccess(dynamic);
                } else {
                    view.showToast(dynamic.getError_reason());
                }
            }
        };
        if (audioUrl != null) {
            // A voice post carries the pictures and the audio; the video url is not sent on this
            // path.
            api.publishVoiceDynamic(content, imageUrls, audioUrl, duration, "", topicId, 0, callback);
        } else {
            api.publishDynamic(content, imageUrls, videoUrl, "", topicId, 0, callback);
        }
    }
}
