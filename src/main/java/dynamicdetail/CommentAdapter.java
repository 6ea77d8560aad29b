package dynamicdetail;

import android.content.Context;

import app.dynamic.list.DynamicAdapter;

/** The post row at the top of the audit post detail. */
public class CommentAdapter extends DynamicAdapter {

    public CommentAdapter(Context context, DynamicDetailPresenter presenter) {
        super(context, presenter);
    }
}
