/*
 * Renders sign-in day cells in a list, taking the count and each entry from PersonPresenter's
 * sign-in list. bindItem gives every cell a seventh of the available width. An entry whose status
 * is 1 gets a cover, its active icon and a selected day label; any other status gets the plain
 * icon and no cover.
 */
package app.personal;

import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.SignIn;
import com.app.util.DisplayHelper;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import image.ImageLoader;

import listener.NormalClickListener;

import tmyh.m.a.person.R;

public class DailyBonusAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public PersonPresenter presenter;


    public DailyBonusAdapter(PersonPresenter presenter) {
        this.presenter = presenter;
        new ImageLoader(-1);
    }

    @Override
    public int getItemCount() {
        return presenter.getSignIns().size();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            int pos = (int) v.getTag(v.getId());
        }
    };


    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_personal_daily_bonus_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int pos) {
        SignIn data = presenter.getSignInAt(pos);
        // The left view shows only at position 0. Both branches set it because holders are
        // recycled between positions.
        holder.setVisibility(R.id.view_left,pos == 0 ? View.VISIBLE : View.GONE);
        // Seven day cells share the screen width minus 67dp
        int width   =   (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(67))/7;
        // If 67dp converts to 201px on a 1080px screen, each cell is (1080 - 201) / 7 = 125px
        // after integer division. The width is written back with setLayoutParams so the content
        // view takes it.
        View productView = holder.findView(R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = productView.getLayoutParams();
        layoutParams.width = width;
        productView.setLayoutParams(layoutParams);
        // Each branch sets the cover explicitly, so a recycled holder never keeps the previous
        // entry's state.
        if (data.getStatus() == 1){
            holder.setVisibleOrInvisible(R.id.view_cover,true);
            holder.loadImageDefault(R.id.iv_daily_bonus, data.getActive_icon());
        }else {
            holder.setVisibleOrInvisible(R.id.view_cover,false);
            holder.loadImageDefault(R.id.iv_daily_bonus, data.getIcon());
        }

        AnsenTextView myTextView = (AnsenTextView) holder.getTextView(R.id.tv_daily_bonus);
        myTextView.setSelected(data.getStatus()==1);
        myTextView.setText(data.getDay_text());

        holder.setText(R.id.tv_name, data.getName());
        // The listener reads this position back as an int from the tag keyed by the view's own id.
        holder.setItemClickListener(clickListener, pos);
    }

}
