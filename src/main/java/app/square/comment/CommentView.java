package app.square.comment;

import ui.BaseView;

public interface CommentView extends BaseView{
    /**
     * Called only when a submitted comment comes back with no error.
     */
    void onSubmitSuccess();
}
