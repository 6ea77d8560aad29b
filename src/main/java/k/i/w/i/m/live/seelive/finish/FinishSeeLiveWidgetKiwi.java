/*
 * Shows the close view at once and asks the presenter to load the room from the string parameter.
 * The loaded room and later follow changes are pushed into the close view. The close view's
 * follow, unfollow, avatar and finish taps come back here and go to the presenter, the router or
 * the widget's own close.
 */
package k.i.w.i.m.live.seelive.finish;

import android.content.Context;
import android.util.AttributeSet;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;

import base.BasePresenter;
import k.i.w.i.m.live.R;
import k.i.w.i.m.live.live.finish.FinishLivePresenter;
import k.i.w.i.m.live.live.finish.FinishLiveView;
import k.i.w.i.m.live.views.LiveCloseViewKiwi;

/** The viewer's page after a live ended: the anchor, follow him, his profile, or back. */
public class FinishSeeLiveWidgetKiwi extends BaseWidget implements FinishLiveView, LiveCloseViewKiwi.CloseCallback {
    public FinishLivePresenter presenter;
    public LiveCloseViewKiwi closeView;

    public FinishSeeLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishSeeLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // Created on the first getPresenter call and reused afterwards.
            presenter = new FinishLivePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_finish_see_live_kiwi);
        closeView = findViewById(R.id.live_close_view);
        // This widget is the close view's callback, so its taps come back to the methods below.
        closeView.setCallBack(this);
        // The view is shown before the room loads, and is filled in later by onRoomLoaded.
        closeView.show();
        presenter.loadRoom(getParamStr());
    }

    @Override
    public void onRoomLoaded(Room room) {
        closeView.bindRoom(room);
    }

    @Override
    public void onFollowChanged(boolean following) {
        closeView.setFollowing(following);
    }

    @Override
    public void onFollow(int uid) {
        presenter.follow(uid, true);
    }

    @Override
    public void onUnfollow(int uid) {
        presenter.follow(uid, false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onAvatarClick(int uid) {
        presenter.getRouter().openUserDetailById(uid);
    }
}
