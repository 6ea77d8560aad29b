/*
 * Binds each card to the presenter's user at the same position. It keeps no list of its own, so
 * its count and content always follow the presenter's list. One shared click listener serves every
 * card: the position stored as a tag on the clicked view picks the user, the call button starts a
 * call, and any other click opens the profile.
 */
package recommend;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.module.p2pvideo.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * The cards of a video chat list: the user's picture, name, age and city, his price, and the
 * button that calls him.
 */
public class VideoUserAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final VideoUserPresenter presenter;

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // The position is read back as the tag stored under the clicked view's own id. This
            // lets the same listener serve both the call button and the whole card.
            User user = presenter.getUsers().get((int) v.getTag(v.getId()));
            if (v.getId() == R.id.tv_video_call) {
                presenter.call(user);
            } else {
                presenter.openUser(user);
            }
        }
    };

    public VideoUserAdapter(VideoUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_p2p_video_user;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUsers().get(position);
        holder.loadImageDefault(R.id.iv_avatar, user.getAvatar_url());
        holder.setText(R.id.tv_name, user.getNickname());
        // With no city the line is the age alone. For example, an age text "25" and a city "Paris"
        // give "25 · Paris".
        String info = TextUtils.isEmpty(user.getCity_name()) ? user.getAge_text() : user.getAge_text() + " · " + user.getCity_name();
        holder.setTextOrGone(R.id.tv_info, info);
        // A price above zero is formatted through p2p_video_price. Zero or less falls back to the
        // per-minute diamond text.
        holder.setTextOrGone(R.id.tv_price, user.getVideo_price() > 0
                ? formatString(R.string.p2p_video_price, user.getVideo_price()) : user.getVideo_price_diamond_per_minute_text());
        holder.setClickListenerWithTag(R.id.tv_video_call, clickListener, position);
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }
}
