package wf;

import com.app.model.protocol.bean.Dynamic;

import mvp.BaseView;

/**
 * The create-post screen (TyCreateDynamicWidget) as DynamicCreatePresenter and its media grid
 * drive it.
 */
public interface DynamicCreateView extends BaseView {

    void onConfigLoaded();

    /** The topics came; load tells whether they were just loaded. */
    void showTopicDialog(boolean load);

    /** A cell of the media grid was tapped; the cell after the last media adds more. */
    void onMediaItemClick(int position);

    /** The media at that position was taken off the post. */
    void delete(int position);

    void onMediaChanged(boolean empty);

    void onPublishSuccess(Dynamic dynamic);

    void onPublishFailed();
}
