/*
 * Shows cover-video examples in a recycler view, with a preview image (falling back to a
 * placeholder) and a title per row. The rows and the row count come straight from the presenter's
 * example list, so that list must be filled before the adapter is notified.
 */
package app.covervideo;

import android.view.View;

import com.app.model.protocol.bean.VideoExample;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import yu.covervideo.R;

public class CoverExampleAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private CoverVideoPresenter presenter;

    public CoverExampleAdapter(CoverVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_examtmyh_ples;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        VideoExample example = presenter.getExample(position);
        holder.loadImageWithOptions(R.id.iv_example, example.getPreview_image_url(), R.mipmap.icon_home_default);
        holder.setText(R.id.tv_example, example.getTitle());
        holder.setClickListener(R.id.fl_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is forwarded unchanged; the presenter hands
                // it on to the view.
                presenter.onExampleClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return presenter.getExamples().size();
    }
}
