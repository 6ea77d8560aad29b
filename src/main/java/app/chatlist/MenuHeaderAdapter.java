/*
 * Shows the header menu entries above the conversation list, one icon and title per entry. It
 * reads the menus live from the presenter each time instead of keeping a copy. A tap sends the row
 * position back through the presenter to the view's onMenuClick.
 */
package app.chatlist;

import android.view.View;

import com.app.model.protocol.bean.Menu;

import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import c.y.t.chatlistau.R;
import listener.NormalClickListener;

/**
 * The menu entries above the conversations (the presenter's menus); a tap opens the entry.
 */
public class MenuHeaderAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final ChatListPresenter presenter;

    public MenuHeaderAdapter(ChatListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        // The presenter has no menus until reloadHeader succeeds, so until then this returns 0 and
        // no rows are bound.
        List<Menu> menus = presenter.getMenus();
        return menus == null ? 0 : menus.size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_chat_list_header_menu;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        // This row is only bound when the count above was positive, which means the menus are
        // non-null here.
        Menu menu = presenter.getMenus().get(position);
        holder.loadImageWithPlaceholder(R.id.iv_avatar, menu.getIcon_url(), R.mipmap.icon_default_avatar);
        holder.setText(R.id.tv_nickname, menu.getTitle());
        // The position is captured at bind time. The presenter forwards it unchanged to the view's
        // onMenuClick.
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.onMenuClick(position);
            }
        });
    }
}
