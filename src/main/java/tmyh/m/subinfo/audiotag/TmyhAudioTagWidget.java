/*
 * Records the voice intro with one toggle button. A tap while the recorder reports playing stops
 * it; any other tap starts recording into a file in the cache directory. The widget is its own
 * recorder listener: start, time, finish and error update the button and state text, and finish
 * hands the file and its length to the presenter. When the presenter reports that the upload and
 * profile update are done, the url goes back to the caller with RESULT_OK and the screen closes.
 */
package tmyh.m.subinfo.audiotag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;

import audio.CoreAudioManager;
import audio.listener.PlayListener;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * Records the voice intro: tap to start, tap again to stop; the recording is uploaded and set on
 * the profile, and its url goes back to the profile editor as "str".
 */
public class TmyhAudioTagWidget extends BaseWidget implements AudioTagView, PlayListener {

    private AudioTagPresenter presenter;

    public TmyhAudioTagWidget(Context context) {
        super(context);
    }

    public TmyhAudioTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhAudioTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new AudioTagPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_audio_tag_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_record, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // isPlaying decides the toggle, so the same button both starts and stops.
                if (CoreAudioManager.instance().isPlaying()) {
                    CoreAudioManager.instance().stop();
                } else {
                    CoreAudioManager.instance().play(getContext().getCacheDir().getPath() + "/voice_intro", TmyhAudioTagWidget.this);
                }
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        User me = presenter.getCurrentUser();
        // Before any recording, the state shows the saved length from the current user. It shows
        // the no-recording text when there is no user or the length is 0.
        setText(R.id.tv_state, me != null && me.getAudio_duration() > 0
                ? getContext().getString(R.string.me_audio_recorded, me.getAudio_duration()) : getString(R.string.me_audio_none));
    }

    @Override
    public void onDestroy() {
        CoreAudioManager.instance().prepare();
        super.onDestroy();
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
    }

    @Override
    public void onRecordStart(String filePath) {
        setText(R.id.tv_record, getString(R.string.me_audio_stop));
    }

    @Override
    public void onRecordTime(long seconds) {
        // Shows the running seconds, so 7 appears as 7''.
        setText(R.id.tv_state, seconds + "''");
    }

    @Override
    public void onRecordTick(long mills, int amplitude) {
    }

    @Override
    public void onRecordFinish(String filePath, long seconds) {
        // The button is reset before saving, so it reads as record again while the upload runs.
        setText(R.id.tv_record, getString(R.string.me_audio_record));
        presenter.save(filePath, seconds);
    }

    @Override
    public void onRecordError(String msg) {
        setText(R.id.tv_record, getString(R.string.me_audio_record));
        showToast(msg);
    }

    @Override
    public void onAudioSaved(String audioUrl) {
        Intent result = new Intent();
        result.putExtra("str", audioUrl);
        // Only the url is returned, not the updated user.
        getActivity().setResult(Activity.RESULT_OK, result);
        finish();
    }
}
