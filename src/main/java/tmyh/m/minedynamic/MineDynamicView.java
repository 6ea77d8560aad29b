package tmyh.m.minedynamic;

import mvp.BaseView;

/**
 * "My posts" as its presenter drives it.
 */
public interface MineDynamicView extends BaseView {

    /** Publishing waits for real-name verification. */
    void showRealNameTip();
}
