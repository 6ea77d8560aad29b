/*
 * The two results of the feedback presenter: offered kinds, completed send.
 */
package tmyh.m.feedback;

import java.util.List;

import mvp.BaseView;

public interface FeedBackView extends BaseView {

    void showTypes(List<String> types);

    void onFeedBackSuccess();
}
