/*
 * Shows the row of daily sign-in cells for the second personal screen, taking the item count and
 * each entry from PersonalPresenter's sign-in list. Each bind resizes the cell to a seventh of the
 * usable width. An entry with status 1 is covered and marked selected and uses its active icon;
 * other entries show their plain icon uncovered. The name and day text come straight from the
 * entry.
 */
package app.personal2;

import android.view.View;
import android.view.ViewGroup;

import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.SignIn;
import com.app.util.DisplayHelper;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import image.ImageLoader;

import listener.NormalClickListener;

import tmyh.m.person.R;

public class SignInDailyBonusAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public PersonalPresenter presenter;


    public SignInDailyBonusAdapter(PersonalPresenter presenter) {
        this.presenter = presenter;
        new ImageLoader(-1);
    }

    @Override
    public int getItemCount() {
        return presenter.getSignInList().size();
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
        // Only the first cell shows view_left. Setting GONE elsewhere matters because holders move
        // between positions.
        holder.setVisibility(R.id.view_left,pos == 0 ? View.VISIBLE : View.GONE);
        // Seven day cells share the screen width minus 67dp
        int width   =   (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(67))/7;
        // For example, with a 720px screen where 67dp comes to 134px, (720 - 134) / 7 gives 83px,
        // the fraction dropped by integer division.
        View productView = holder.findView(R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = productView.getLayoutParams();
        layoutParams.width = width;
        productView.setLayoutParams(layoutParams);
        // Status 1 drives the cover, the icon choice and the label's selected state. Every branch
        // resets the cover so recycled holders show the current entry.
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
        // The listener recovers this position from the tag stored under the clicked view's id.
        holder.setItemClickListener(clickListener, pos);
    }

}
