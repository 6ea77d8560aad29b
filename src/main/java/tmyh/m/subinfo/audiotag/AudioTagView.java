package tmyh.m.subinfo.audiotag;

import mvp.BaseView;

/** The voice intro recorder as AudioTagPresenter sees it. */
public interface AudioTagView extends BaseView {

    /** The recording was uploaded and set on the profile. */
    void onAudioSaved(String audioUrl);
}
