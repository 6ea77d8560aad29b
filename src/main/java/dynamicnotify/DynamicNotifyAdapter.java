/*
 * Binds each notification the presenter holds to a row: avatar, nickname, a line saying whether it
 * was a like, a reply or a comment, the post's text and the time. The row count and each row's
 * data are read from the presenter on every call. One shared click listener turns taps into
 * presenter calls, chosen by the tapped view's id and the row's current position.
 */
package dynamicnotify;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.DynamicComment;
import com.app.views.FrameAvatarView;
import com.norvinix.dynamic.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * The rows of the post notifications: who did what on which post, and when; the row opens the
 * post, the avatar its author, "reply" the reply input, "accost" greets the author.
 */
public class DynamicNotifyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final DynamicNotifyPresenter presenter;

    public DynamicNotifyAdapter(Context context, DynamicNotifyPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_dynamic_notify;
    }

    @Override
    public int getItemCount() {
        return presenter.getNotifies().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        DynamicComment notify = presenter.getNotify(position);
        // getNotify gives null for a position outside the list, and the row is then left unbound.
        if (notify == null) {
            return;
        }
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(notify.getAvatar_url(), R.mipmap.icon_default_avatar, "");
        holder.setText(R.id.tv_nickname, notify.getNickname());
        String what;
        // The like type wins. Otherwise a non-empty reply_nickname marks a reply and anything else
        // a comment, and both are followed by the content.
        if ("like".equals(notify.getType())) {
            what = "赞了你的动态";
        } else if (!TextUtils.isEmpty(notify.getReply_nickname())) {
            what = "回复了你：" + notify.getContent();
        } else {
            what = "评论了你：" + notify.getContent();
        }
        holder.setText(R.id.tv_content, what);
        holder.setTextOrGone(R.id.tv_dynamic_content, notify.getDynamic_content());
        holder.setTextOrGone(R.id.tv_time, notify.getShow_at_text());
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        NormalClickListener listener = new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // Read at click time because holders are reused for other rows.
                int position = holder.getAdapterPosition();
                if (v.getId() == R.id.tv_reply) {
                    presenter.replyTo(position);
                } else if (v.getId() == R.id.rl_accost) {
                    presenter.accost(position);
                } else if (v.getId() == R.id.iv_avatar) {
                    presenter.openUser(position);
                } else {
                    // Only the row view itself reaches this branch, so a tap anywhere on the row
                    // outside the three named views opens the post.
                    presenter.openDynamic(position);
                }
            }
        };
        // The same listener serves all four targets; the branch above tells them apart by view id.
        holder.setClickListener(R.id.tv_reply, listener);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.iv_avatar, listener);
        holder.itemView.setOnClickListener(listener);
    }
}
