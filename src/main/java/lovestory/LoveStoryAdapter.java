/*
 * Reads stories from LoveStoryPresenter and maps each adapter position onto a story index with a
 * modulo. Above four stories the reported count is huge, so the list scrolls as a loop.
 */
package lovestory;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.LoveStory;
import com.norvinix.au.dynamic.R;

import app.dating.LoveStoryPresenter;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;

/**
 * The love-story strip of the audit home: each story's picture and status; a tap opens the
 * story's link. With more than four stories the strip runs on without end (positions wrap).
 */
public class LoveStoryAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final LoveStoryPresenter presenter;

    public LoveStoryAdapter(LoveStoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_auto_recycleview;
    }

    @Override
    public int getItemCount() {
        // With 5 stories the count is Integer.MAX_VALUE; with 4 or fewer it is the real count.
        // Position 12 with 5 stories binds story 2.
        return presenter.getLoveStoryCount() > 4 ? Integer.MAX_VALUE : presenter.getLoveStoryCount();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Keeps the modulo below from dividing by zero.
        if (presenter.getLoveStoryCount() <= 0) {
            return;
        }
        LoveStory story = presenter.getLoveStory(position % presenter.getLoveStoryCount());
        holder.loadImageDefault(R.id.iv_img, story.getPreview_url());
        holder.setTextOrGone(R.id.tv_emotional_status, story.getEmotional_status_text());
        // Stores the raw position; the click listener reduces it again by the same modulo.
        holder.setItemClickListener(clickListener, position);
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Reads the position the holder stored under the view's id. A story with an empty link
            // does nothing, and NormalClickListener drops a second tap within 500 ms.
            int position = (int) v.getTag(v.getId());
            LoveStory story = presenter.getLoveStory(position % presenter.getLoveStoryCount());
            if (!TextUtils.isEmpty(story.getClick_url())) {
                presenter.getRouter().openUrl(story.getClick_url());
            }
        }
    };
}
