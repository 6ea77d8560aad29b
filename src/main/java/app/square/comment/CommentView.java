/*
 * Implemented by screens that react when CommentPresenter reports a successful submission.
 */
package app.square.comment;

import mvp.BaseView;

public interface CommentView extends BaseView{
    void onSubmitSuccess();
}
