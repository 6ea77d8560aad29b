/*
 * Shows the photos picked for a report in a grid of square cells. While fewer than the presenter's
 * maximum are picked, one extra empty cell follows the photos. Taps on a cell or on its delete
 * icon go to the presenter with the position; the presenter forwards cell taps to its view and
 * removes deleted photos.
 */
package report2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.util.DisplayHelper;
import com.luck.picture.lib.entity.LocalMedia;
import com.dordabex.report.R;

import image.ImageLoader;

import listener.NormalClickListener;

public class ReportImageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private ReportPresenter presenter;
    private ImageLoader imageOptions;

    public ReportImageAdapter(Context context, ReportPresenter presenter) {
        this.presenter = presenter;
        imageOptions = new ImageLoader(R.mipmap.icon_home_default);
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Each side is a quarter of the screen width left after subtracting 29dp, using integer
        // division. For example, a 1080px-wide screen at density 3 gives (1080 - 87) / 4 = 248px.
        lp.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29)) / 4;
        lp.height = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(29)) / 4;
        holder.itemView.setLayoutParams(lp);

        ImageView ivImage = holder.getImageView(R.id.iv_image);


        // The position just past the last photo is the empty cell, so its image and delete icon
        // are hidden. It only exists while getItemCount adds the extra slot.
        if (position == presenter.getPhotos().size()) {
            ivImage.setVisibility(View.GONE);
            holder.setVisibility(R.id.iv_delete, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_delete, View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            LocalMedia media = presenter.getPhoto(position);
            // A photo with an empty path issues no load.
            if(!TextUtils.isEmpty(media.getPath()))
            imageOptions.load(media.getPath(),ivImage);
        }

        // One listener serves both the cell and its delete icon. It tells them apart by view id
        // and reads the position from the tag keyed by that id.
        holder.setItemClickListener(clickListener, position);
        holder.setClickListenerWithTag(R.id.iv_delete, clickListener, position);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tyreport;
    }

    @Override
    public int getItemCount() {
        // For example, with a maximum of 4, two photos give 3 cells (including the empty one),
        // while 4 or more give exactly 4, with no empty cell.
        if (presenter.getPhotos().size() >= presenter.getMaxCount()) {
            return presenter.getMaxCount();
        }
        return presenter.getPhotos().size() + 1;
    }

    private NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View view) {
            final int position = (int) view.getTag(view.getId());
            if (view.getId() == R.id.iv_delete) {
                presenter.delete(position);
            } else {
                presenter.handlePhotoClick(position);
            }
        }
    };
}
