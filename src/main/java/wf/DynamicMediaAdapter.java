/*
 * Shows the post's media in a grid backed directly by the presenter's list, with no copy of its
 * own. The item count and each cell's content are worked out from the presenter on every call.
 * Taps on a cell or on its cross go back to the presenter, which edits the list and tells the
 * view.
 */
package wf;

import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.norvinix.dynamic.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * The grid of the post's pictures or video, with a last cell that adds more while there is room
 * (one video, or up to the allowed number of pictures). A cell's cross takes its media off.
 */
public class DynamicMediaAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final DynamicCreatePresenter presenter;

    public DynamicMediaAdapter(DynamicCreatePresenter presenter) {
        this.presenter = presenter;
    }

    private boolean hasAddCell() {
        int count = presenter.getMediaList().size();
        // An empty grid gives one add cell. With 9 pictures allowed, 3 pictures give 4 cells and 9
        // pictures give 9 cells; a video never gets an add cell.
        return count == 0 || (presenter.hasImage() && count < presenter.getMaxImageCount());
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_dynamic_media;
    }

    @Override
    public int getItemCount() {
        return presenter.getMediaList().size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        LocalMedia media = presenter.getMedia(position);
        // A null media means this is the add cell, whose cross is hidden.
        if (media == null) {
            holder.setImageRes(R.id.iv_image, R.mipmap.icon_media_add);
            holder.setVisibility(R.id.iv_delete, View.GONE);
        } else {
            holder.loadImageDefault(R.id.iv_image, media.getPath());
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
        }
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        holder.setClickListener(R.id.iv_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder may have moved since it was
                // created.
                presenter.onMediaItemClick(holder.getAdapterPosition());
            }
        });
        holder.setClickListener(R.id.iv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteMedia(holder.getAdapterPosition());
            }
        });
    }
}
