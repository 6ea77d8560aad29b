/*
 * Binds each template string from AudioTemplatePresenter into the text view of an
 * item_audio_template row. Both the row count and each row's text are read from the presenter when
 * asked, so the adapter keeps no copy of the list.
 */
package app.adapter;

import android.content.Context;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import com.bravatro.kiwi.R;
import presenter.AudioTemplatePresenter;

public class AudioTemplateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public AudioTemplatePresenter presenter;

	public AudioTemplateAdapter(Context mContext, AudioTemplatePresenter presenter) {
		this.presenter = presenter;
	}

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_audio_template;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
		String templateContent = presenter.getTemplate(position);
		holder.setText(R.id.tv_tmplate, templateContent);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the presenter, so the adapter must be notified after the
        // presenter's list changes.
        return presenter.getTemplates().size();
    }
}
