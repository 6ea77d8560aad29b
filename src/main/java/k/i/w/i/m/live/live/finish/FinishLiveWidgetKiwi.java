/*
 * The widget for the ended-live page. It creates its presenter lazily, loads its layout and
 * requests the room named by its string parameter. When the room arrives it fills in the avatar,
 * nickname, diamonds, likes and viewers, and back home finishes the page.
 */
package k.i.w.i.m.live.live.finish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Room;

import base.BasePresenter;
import k.i.w.i.m.live.R;

/** The broadcaster's page after his live: the anchor and the live's diamonds, likes and viewers. */
public class FinishLiveWidgetKiwi extends BaseWidget implements FinishLiveView {
    public FinishLivePresenter presenter;

    public FinishLiveWidgetKiwi(Context context) {
        super(context);
    }

    public FinishLiveWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created on the first call and reused after that.
        if (presenter == null) {
            presenter = new FinishLivePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_finish_live_kiwi);
        // Reads the field directly, so getPresenter must have run before onCreateContent, or this
        // is null.
        presenter.loadRoom(getParamStr());
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_backhome, v -> finish());
    }

    @Override
    public void onRoomLoaded(Room room) {
        imagePresenter.displayImageWithDefault(room.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), R.mipmap.icon_default_avatar);
        setText(R.id.tv_nickname, room.getNickname());
        // Each count shows "0" when its room field is null, so a room with missing totals still
        // fills every line.
        setText(R.id.tv_live_diamond, room.getDiamond_amount() == null ? "0" : room.getDiamond_amount());
        setText(R.id.tv_live_likes, room.getHot_text() == null ? "0" : room.getHot_text());
        setText(R.id.tv_live_viewers, room.getOnline_user_num() == null ? "0" : room.getOnline_user_num());
    }

    /**
     * Follow results change nothing on this page.
     */
    @Override
    public void onFollowChanged(boolean following) {
    }
}
