/*
 * Binds love-story tiles whose data is read by index from SquarePresenter. With more than four
 * stories the item count becomes Integer.MAX_VALUE, and both bindItem and the click listener wrap
 * the raw position with modulo the story count, so the list scrolls without end and a click opens
 * the story that was bound. Tile size depends on how many stories exist.
 */
package app.feed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app.model.protocol.bean.LoveStory;
import com.app.util.DisplayHelper;

import listener.NormalClickListener;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import tmyh.m.square.R;

public class LoveStoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private SquarePresenter presenter;

    public LoveStoryAdapter(SquarePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // With no stories, binding stops here, which also avoids a modulo by zero further down.
        if (presenter.getLoveStoryCount() <= 0) return;
        presenter.getLoveStoryData();
        View container = holder.findView(R.id.cl_container);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Multiplying before dividing keeps integer precision. For example, at 1080 px wide and
        // dp2px(45)=135: width (1080-135)/3=315 and height 315*57/83=216. In the other branch,
        // dp2px(28)=84 gives width 332 and height 332*32/55=193.
        if (presenter.getLoveStoryCount() > 3){
            params.width =  (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(45)) / 3;
            params.height = params.width * 57/83;
        }else {
            params.width =  (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(28)) / 3;
            params.height = params.width * 32/55;
        }
        container.setLayoutParams(params);
        // Wraps the endless position onto a real story, for example position 12 with 5 stories
        // gives index 2.
        LoveStory story = presenter.getLoveStory(position % presenter.getLoveStoryCount());
        if (story != null) {
            holder.loadImageDefault(R.id.iv_img, story.getPreview_url());
            if (!TextUtils.isEmpty(story.getEmotional_status_text())) {
                holder.setVisibility(R.id.tv_emotional_status, View.VISIBLE);
                holder.setText(R.id.tv_emotional_status, story.getEmotional_status_text());
            } else {
                holder.setVisibility(R.id.tv_emotional_status, View.GONE);
            }
        }
        // The raw position is handed over, and onNormalClick reads it back from the view's tag
        // under the view's own id.
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_auto_recycleview;
    }

    @Override
    public int getItemCount() {
        // Five or more stories give an effectively unbounded count, while one to four give exactly
        // that many items.
        return presenter.getLoveStoryCount() > 4 ? Integer.MAX_VALUE : presenter.getLoveStoryCount();
    }


    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int pos = (int) v.getTag(v.getId());
            //pos是递增数组,需要使用模运算获取实际的事件位置
            LoveStory story = presenter.getLoveStory(pos % presenter.getLoveStoryCount());
            // A click does nothing when the story is missing or has no click URL.
            if (story != null && !TextUtils.isEmpty(story.getClick_url())) {
                presenter.getRouter().openUrl(story.getClick_url());
            }
        }
    };


}
