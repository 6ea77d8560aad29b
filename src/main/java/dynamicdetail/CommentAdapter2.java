package dynamicdetail;

import android.content.Context;

import dynamiccomment.DynamicCommentAdapter;

/** The rows of the audit post detail's comment list (tab 1) or like list. */
public class CommentAdapter2 extends DynamicCommentAdapter {

    public CommentAdapter2(Context context, DynamicDetailPresenter presenter, int tab) {
        super(context, presenter, tab);
    }
}
