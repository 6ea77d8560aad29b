/*
 * Horizontal adapter for the family page's group-chat strip. It reads the chat list from
 * FamilyPresenter on every bind and count, so calling notifyDataSetChanged after the presenter
 * updates its list is enough to refresh the strip. Tapping an item asks the presenter to enter
 * that chat by id.
 */
package app.family;

import android.view.View;
import android.view.ViewGroup;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.app.model.protocol.bean.GroupChat;
import com.app.util.DisplayHelper;
import com.draviria.family.R;
import image.ImageLoader;
import listener.NormalClickListener;

public class GroupChatAdapter extends BaseRecyclerAdapter<BaseViewHolder>{

    public ImageLoader imageLoader;
    public FamilyPresenter presenter;

    public GroupChatAdapter(FamilyPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void bindItem(BaseViewHolder helper, int position) {

        // Each item is read from the presenter's live list and cast to GroupChat; a null entry
        // leaves the recycled view as it was.
        GroupChat groupChat = (GroupChat) presenter.getGroupChats().get(position);
        if (groupChat == null) {
            return;
        }
        int size = presenter.getGroupChats().size();
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        int widthPixels = DisplayHelper.getWidthPixels();
        // With more than 3 chats, each item is a third of the screen width after subtracting 7
        // gaps of 7 dp. On a 1080 px screen at density 3, that is (1080 - 21 * 7) / 3 = 311 px.
        // With 3 or fewer, items wrap their content.
        if (size > 3) {
            int width = (widthPixels - DisplayHelper.dp2px(7) * 7)/3;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = width;

        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        helper.itemView.setLayoutParams(layoutParams);
        imageLoader.loadImage(groupChat.getBg_url(), helper.getImageView(R.id.iv_bg), R.mipmap.icon_group_item_bg_tyh);
        imageLoader.loadImage(groupChat.getIcon_url(), helper.getImageView(R.id.iv_icon), R.mipmap.icon_home_default);
        helper.setText(R.id.tv_title, groupChat.getName());
        helper.setText(R.id.tv_content, groupChat.getDescribe());
        helper.setItemClickListener(itemClickListener, position);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tyh_group;
    }

    @Override
    public int getItemCount() {
        return presenter.getGroupChats().size();
    }

    public NormalClickListener itemClickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The position bound in setItemClickListener is read back from the view's tag under
            // its own id, and the chat is then looked up again in the presenter's list.
            int position = (int) view.getTag(view.getId());
            GroupChat groupChat = (GroupChat) presenter.getGroupChats().get(position);
            if (groupChat == null) {
                return;
            }
            presenter.enterGroupChat(groupChat.getId());

        }
    };
}
