package tmyh.m.medal;

import mvp.BaseView;

/**
 * The medal hall as its presenter drives it.
 */
public interface MedalView extends BaseView {

    /** The medals arrived; medalNum of them are earned. */
    void onMedalsLoaded(int medalNum);
}
