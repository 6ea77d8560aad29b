/*
 * Saves a recorded voice intro in two steps. First the file is uploaded on a background thread.
 * Then, back on the main thread, the returned url and the length in seconds are sent as profile
 * fields. The view hears of success through onAudioSaved with the url, and of failure through
 * requestDataFail or a toast.
 */
package tmyh.m.subinfo.audiotag;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

import api.AppFacade;
import base.BasePresenter;
import executor.AppExecutors;
import mvp.BaseView;

/**
 * Uploads a recorded voice intro and sets it (url and length) on the signed-in user's profile.
 */
public class AudioTagPresenter extends BasePresenter {

    private final AudioTagView view;

    public AudioTagPresenter(AudioTagView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void save(final String filePath, final long seconds) {
        view.showProgress();
        // This upload call returns the url directly, so it runs off the main thread. The profile
        // update and every view call happen after switching back to the main thread.
        AppExecutors.getInstance().executeOnBackground(() -> {
            String url = AppFacade.getRelationService().uploadFile(filePath, "audio");
            AppExecutors.getInstance().mainThread().execute(() -> {
                // An empty url means the upload failed; the profile is left unchanged.
                if (TextUtils.isEmpty(url)) {
                    view.requestDataFail("语音上传失败");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("audio_url", url);
                // The length is sent as a string, so 12 seconds goes as "12".
                params.put("audio_duration", String.valueOf(seconds));
                AppFacade.getRoomService().updateUser(params, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        // Progress ends before the response is checked, so it ends whatever the
                        // answer is.
                        view.requestDataFinish();
                        if (!checkCallbackData(user, true)) {
                            return;
                        }
                        if (user.isSuccess()) {
                            view.onAudioSaved(url);
                        } else {
                            view.showToast(user.getError_reason());
                        }
                    }
                });
            });
        });
    }
}
