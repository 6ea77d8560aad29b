/*
 * Draws the presenter's phrases, one row each, with the text and a mark that shows only for
 * built-in phrases. A row tap goes to the presenter's select, which hands the phrase to the view.
 * The row count and the items come from the presenter on each bind, so the adapter keeps no list
 * of its own.
 */
package commonwords;

import android.view.View;

import com.app.model.protocol.bean.FastWord;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import listener.NormalClickListener;
import tmyh.m.commonwords.R;

/**
 * The common phrases, one row each (built-in ones marked); a tap picks the phrase.
 */
public class CommonWordsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final CommonWordsPresenter presenter;

    public CommonWordsAdapter(CommonWordsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_common_words_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        FastWord word = presenter.getItem(position);
        holder.setText(R.id.tv_content, word.getContent());
        // Phrases that are not built-in hide the mark with GONE, so it takes no space.
        holder.setVisibility(R.id.tv_system, word.isIs_system() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.select(position);
            }
        });
    }
}
