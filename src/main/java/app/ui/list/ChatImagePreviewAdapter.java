/*
 * Preview list of chat images that takes both the row count and each row's message from the
 * presenter, and loads each message's big image URL into iv_img with the default options.
 */
package app.ui.list;

import com.app.base.R;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Image;

import chatpage.ChatPresenter;

public final class ChatImagePreviewAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public final ChatPresenter presenter;

    public ChatImagePreviewAdapter(ChatPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.adapter_item_image_preview;
    }


    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        ChatMsgDM chatMsgDM = this.presenter.getMessage(position);
        // Skipped when getMessage returns null, so a recycled row keeps its previous image.
        if (chatMsgDM != null && holder != null) {
            int id = R.id.iv_img;
            Image image = chatMsgDM.getImage();
            holder.loadImageDefault(id, image.getBig_url());
        }

    }

    @Override
    public int getItemCount() {
        return this.presenter.getMessageCount();
    }
}
