/*
 * Shows a list of title/value pairs, one TagInfo per row, writing tv_title and tv_value in each
 * holder. The list is held by reference, so whoever passed it in can change it and then call
 * notifyDataSetChanged to redraw. setTagInfos swaps the list without notifying.
 */
package userdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cm.user.detail.au.userdetail.R;

import com.app.model.protocol.bean.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

    public List<TagInfo> tagInfos;
    public Context context;

    public TagAdapter(Context mContext, List<TagInfo> list) {
        this.context = mContext;
        // The new empty list is discarded at once, and tagInfos always ends up as the passed list.
        // That list must therefore be non-null for getItemCount to work.
        if (this.tagInfos == null) {
            tagInfos = new ArrayList<>();
        }
        tagInfos = list;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        TagInfo item = tagInfos.get(position);
        // A null entry returns early, so a recycled holder keeps whatever text it showed before.
        if (item == null) {
            return;
        }
        holder.getTitleView().setText(item.getTagtitle());
        holder.getValueView().setText(item.getTagvalue());
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tmm_user_detail_info_tags_au, null);
        return new TagViewHolder(view);
    }

    public void setTagInfos(List<TagInfo> infos) {
        tagInfos = infos;
    }

    @Override
    public int getItemCount() {
        return tagInfos.size();
    }

    /**
     * Looks up its two text views once at creation, so binding does not search the view tree
     * again.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView valueView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            valueView = itemView.findViewById(R.id.tv_value);
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getValueView() {
            return valueView;
        }
    }
}
