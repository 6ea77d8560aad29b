/*
 * Shows the offered tags in a three-column grid and lets the user pick them, while TagPresenter
 * holds the choice. The widget keeps its own copy of the offered list for the adapter.
 * onCreateContent builds the grid, onAfterCreate asks for the tags, and showTags refreshes the
 * grid when they arrive. onBackClick returns the comma-joined choice as the activity result and
 * closes the screen.
 */
package tmyh.m.subinfo.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import mvp.BasePresenter2;

/**
 * Chooses the personal tags; back hands the choice to the profile editor as "str" (comma-joined).
 */
public class TmyhTagWidget extends BaseWidget implements TagView {

    private TagPresenter presenter;
    private final List<String> tags = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;

    public TmyhTagWidget(Context context) {
        super(context);
    }

    public TmyhTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhTagWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created on the first call and reused afterwards, so every later call
        // shares the same choice state.
        if (presenter == null) {
            presenter = new TagPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_tag_tmyh);
        RecyclerView list = findViewById(R.id.recyclerview);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new BaseRecyclerAdapter<BaseViewHolder>() {
            @Override
            public int getDefaultLayoutId() {
                return R.layout.item_tag_tmyh;
            }

            @Override
            public int getItemCount() {
                return tags.size();
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position) {
                String tag = tags.get(position);
                // Selection is read from the presenter on each bind, so a row that is bound again
                // always shows the current choice.
                holder.setTextSelected(R.id.tv_tag, tag, presenter.isChosen(tag));
                holder.itemView.setOnClickListener(v -> {
                    // false means the cap was reached: a toast names MAX, and the row is redrawn
                    // unchanged.
                    if (!presenter.toggle(tag)) {
                        showToast(getContext().getString(R.string.me_tags_max, TagPresenter.MAX));
                    }
                    // Only the tapped row is rebound, because a tap changes no other row's
                    // selection.
                    notifyItemChanged(position);
                });
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadTags();
    }

    @Override
    public void showTags(List<String> all) {
        tags.clear();
        tags.addAll(all);
        // The whole grid is redrawn because the list content was replaced.
        adapter.notifyDataSetChanged();
    }

    public String getTagTitle() {
        return getString(R.string.me_personal_tags);
    }

    /** Back hands the choice on. */
    public void onBackClick() {
        Intent result = new Intent();
        result.putExtra("str", presenter.getChosenText());
        // RESULT_OK and "str" are set even when nothing changed, so the caller always gets the
        // full current choice.
        getActivity().setResult(Activity.RESULT_OK, result);
        finish();
    }
}
