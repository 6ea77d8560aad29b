package news;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.Televisions;
import com.norvinix.dynamic.R;

import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import dynamic.DynamicPresenter;

/**
 * The rows of the home's TV-news ticker: who sent the news and what it says, locked (with its
 * countdown) until the ticker moves on. The list is the presenter's, which only grows.
 */
public class NewsAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final List<Televisions> televisions;

    public NewsAdapter(DynamicPresenter presenter) {
        this(presenter.getTelevisions());
    }

    protected NewsAdapter(List<Televisions> televisions) {
        this.televisions = televisions;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tv_news;
    }

    @Override
    public int getItemCount() {
        return televisions.size();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Televisions news = televisions.get(position);
        String sender = news.isAnonymous() || TextUtils.isEmpty(news.getNickname()) ? "" : news.getNickname() + "：";
        holder.setText(R.id.tv_content, sender + news.getContent());
        holder.setText(R.id.tv_lock, "锁屏中" + news.getSeconds() + "s");
        holder.setVisibility(R.id.ll_lock, View.VISIBLE);
        holder.setVisibility(R.id.tv_go_tv, View.GONE);
        holder.setVisibility(R.id.iv_news_svga, View.INVISIBLE);
    }
}
