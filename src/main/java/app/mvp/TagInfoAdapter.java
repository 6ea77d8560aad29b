/*
 * Shows title and value pairs as rows of a RecyclerView, writing each TagInfo's title and value
 * into the two text views of one inflated item. A null list given to the constructor becomes an
 * empty list. setTags only swaps the list reference, so the caller must call notifyDataSetChanged
 * afterwards, as UserDetailFragment.bindUser does.
 */
package app.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.TagInfo;
import com.module.userdetail.R;

import java.util.ArrayList;
import java.util.List;

public class TagInfoAdapter extends RecyclerView.Adapter<TagInfoAdapter.TagInfoViewHolder> {

    public Context context;

    public List<TagInfo> tagInfos;

    public TagInfoAdapter(Context context, List<TagInfo> tagInfos) {
        this.context = context;
        if (tagInfos == null) {
            tagInfos = new ArrayList<>();
        }
        this.tagInfos = tagInfos;
    }

    @Override
    public void onBindViewHolder(@NonNull TagInfoViewHolder holder, int position) {
        TagInfo tagInfo = tagInfos.get(position);
        // Null entries are skipped, so the reused row keeps its earlier text.
        if (tagInfo == null) return;
        holder.getTitleView().setText(tagInfo.getTagtitle());
        holder.getValueView().setText(tagInfo.getTagvalue());
    }

    @NonNull
    @Override
    public TagInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the item root's layout_ attributes are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tmm_user_detail_info_tags, null);
        return new TagInfoViewHolder(view);
    }

    /**
     * Replaces the backing list as given; the previous list is no longer read.
     */
    public void setTags(List<TagInfo> tagInfos) {
        this.tagInfos = tagInfos;
    }

    @Override
    public int getItemCount() {
        // Counts whatever list was last installed by the constructor or setTags.
        return tagInfos.size();
    }


    public class TagInfoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView valueView;

        public TagInfoViewHolder(@NonNull View itemView) {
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
