/*
 * Shows one row per entry of the presenter's comment list when tab is 1 and of its like list
 * otherwise. The list is read afresh on each count and bind, so the rows follow whatever list the
 * presenter returns at that moment. Taps and long presses on a row are handed back to the same
 * presenter by the row's current position.
 */
package dynamiccomment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.DynamicComment;
import com.app.views.FrameAvatarView;
import com.norvinix.dynamic.R;

import java.util.List;

import app.dynamic.list.DynamicRepository;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * The rows of a post's comment list (tab 1) or like list (any other tab): who, what and when. A tap
 * and a long press go to the presenter by position.
 */
public class DynamicCommentAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final DynamicRepository presenter;
    private final int tab;

    public DynamicCommentAdapter(Context context, DynamicRepository presenter, int tab) {
        this.context = context;
        this.presenter = presenter;
        this.tab = tab;
    }

    /**
     * Chosen on every call rather than stored, so the count and the bound row always come from the
     * same list the presenter returns now.
     */
    private List<DynamicComment> items() {
        return tab == 1 ? presenter.getComments() : presenter.getLikes();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_ty_dynamic_comment;
    }

    @Override
    public int getItemCount() {
        return items().size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        DynamicComment comment = items().get(position);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(comment.getAvatar_url(), R.mipmap.icon_default_avatar, "");
        holder.setText(R.id.tv_nickname, comment.getNickname());
        holder.setTextOrGone(R.id.tv_time, comment.getShow_at_text());
        String content;
        // Like rows show a fixed phrase. Comment rows prefix the replied nickname: for example,
        // reply_nickname A and content hi give 回复@A：hi.
        if (tab != 1) {
            content = "赞了这条动态";
        } else if (!TextUtils.isEmpty(comment.getReply_nickname())) {
            content = "回复@" + comment.getReply_nickname() + "：" + comment.getContent();
        } else {
            content = comment.getContent();
        }
        holder.setText(R.id.tv_content, content);
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not when the holder is made, because a holder
                // is reused for other rows.
                presenter.onCommentClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter.onCommentLongClick(holder.getAdapterPosition());
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }
}
