/*
 * Drives the cover-video screen: it fetches a cover tip and the example options for "cover_video",
 * and keeps the examples in a list that the example adapter reads. Uploading takes two steps.
 * uploadCoverFile sends the stored local media file to file storage on a background thread.
 * uploadCoverUrl then saves the returned URL on the user profile and copies the new cover status
 * onto the current user. setLocalMedia must therefore have been called before uploadCoverFile.
 */
package app.covervideo;

import android.text.TextUtils;

import api.AppFacade;
import api.MainApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mvp.BaseView;

import base.BasePresenter;

import yu.covervideo.R;

public class CoverVideoPresenter extends BasePresenter {

    private CoverVideoView view;
    private MainApi dataManager;

    /**
     * Filled in place by loadExamples, and getExamples hands out this same list, so the adapter
     * sees new items once it is notified.
     */
    private List<VideoExample> examples;
    //本地需上传的视频Media
    private LocalMedia localMedia;
    /**
     * Last successful options response; null until loadExamples succeeds.
     */
    private UserOptionP userOption;

    public CoverVideoPresenter(CoverVideoView view) {
        this.view = view;
        dataManager = AppFacade.getRoomService();
        examples = new ArrayList<VideoExample>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestCover() {
        dataManager.fetchAbilities(getCurrentUser().getId(), "cover_video", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP response) {
                // The tip is shown only when the response passes the base check, reports success
                // and carries a cover tip; otherwise nothing happens.
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess() && response.getCover_video() != null) {
                        view.showCoverTip(response.getCover_video());
                    }
                }
            }
        });
    }

    /**
     * Positions outside 0..size-1 give null, e.g. position 3 with three examples.
     */
    public VideoExample getExample(int position) {
        if (position >= 0 && position < examples.size()) {
            return examples.get(position);
        }
        return null;
    }

    public List<VideoExample> getExamples() {
        return examples;
    }

    public UserOptionP getUserOption() {
        return userOption;
    }

    public LocalMedia getLocalMedia() {
        return localMedia;
    }

    public void loadExamples() {
        dataManager.fetchUserOptions("cover_video", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP response) {
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                        // A successful response without examples keeps the previous list, but it
                        // is still stored and passed to the view.
                        if (response.getExamples() != null) {
                            examples.clear();
                            examples.addAll(response.getExamples());
                        }
                        userOption = response;
                        view.showExamples(response);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    public void onExampleClick(int position) {
        view.onExampleClick(position);
    }

    public void setLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public void resetLocalMedia(LocalMedia localMedia) {
        this.localMedia = localMedia;
    }


    /**
     * Runs on the upload thread after the file is stored. The progress opened by uploadCoverFile
     * is closed before the response is checked, so it also closes when the save fails.
     */
    public void uploadCoverUrl(String url) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("cover_video_oss_url", url);
        dataManager.updateUser(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User response) {
                view.requestDataFinish();
                if (checkCallbackData(response, false)) {
                    if (response.isSuccess()) {
                        // Only the two cover status fields are copied onto the locally held
                        // current user, so the screen can read the new status without fetching the
                        // user again.
                        getCurrentUser().setCover_status(response.getCover_status());
                        getCurrentUser().setCover_status_text(response.getCover_status_text());
                        view.onCoverUploaded();
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });


    }

    /**
     * The storage upload blocks, so it runs on a new thread. An empty URL closes the progress and
     * only logs the failure. A non-empty URL goes on to be saved on the profile.
     */
    public void uploadCoverFile() {
        view.showProgress(R.string.loading, false, true);
        new Thread() {
            @Override
            public void run() {
                String videoUrl = AppFacade.getRelationService().uploadFile(localMedia.getPath(), "user");
                if (TextUtils.isEmpty(videoUrl)) {
                    view.requestDataFinish();
                    MLog.i("applog", "阿里云上传失败");
                    return;
                }
                uploadCoverUrl(videoUrl);
            }
        }.start();
    }

}
