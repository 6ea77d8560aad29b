/*
 * Renders each settings row from the presenter's menu list. It picks a layout from the menu's type
 * and shows the menu's status either on a switch or on a pair of quality-mode labels. Status 0
 * means the switch is on or the HD label is selected. Any other status means the switch is off or
 * the smooth label is selected. Switch toggles and label taps go back to the presenter with the
 * row position; the presenter updates the menu and asks its view to refresh that row.
 */
package generalsetting;

import android.view.View;
import android.widget.CompoundButton;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import com.app.model.protocol.bean.GeneralMenu;
import com.kyleduo.switchbutton.SwitchButton;

import tmyh.m.mysetting.R;

import listener.NormalClickListener;

public class GeneralSettingAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private GeneralSettingPresenter presenter;

    public GeneralSettingAdapter(GeneralSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final GeneralMenu menu = presenter.getMenu(position);
        holder.setText(R.id.tv_title, menu.getTitle());
        // Only layouts that contain sb_status get a switch. The check state is set without firing
        // the change listener, so binding a row does not send a server update.
        if (holder.findView(R.id.sb_status) != null) {
            ((SwitchButton) holder.findView(R.id.sb_status)).setCheckedImmediatelyNoEvent(menu.getStatus() == 0);
            ((SwitchButton) holder.findView(R.id.sb_status)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is captured at bind time and may be stale if the list changed
                    // since; getMenu returns null when it is out of range, and the toggle is then
                    // dropped.
                    if (presenter.getMenu(position) == null) {
                        return;
                    }
                    presenter.updateSwitchStatus(position, isChecked);
                }
            });
        }

        // The two labels are exclusive: status 0 selects HD, and any other value selects smooth.
        holder.setSelectedState(R.id.tv_smooth_mode, menu.getStatus() != 0);
        holder.setSelectedState(R.id.tv_hd_mode, menu.getStatus() == 0);

        // The position is stored as a tag keyed by the view's own id, which is how the click
        // listener reads it back with getTag(v.getId()).
        holder.setClickListenerWithTag(R.id.tv_smooth_mode, clickListener,position);
        holder.setClickListenerWithTag(R.id.tv_hd_mode, clickListener, position);

    }

    @Override
    public int getItemCount() {
        return presenter.getMenuCount();
    }

    @Override
    public int resolveLayoutId(int layoutId) {
        return layoutId;
    }

    /**
     * The layout resource id doubles as the view type, so resolveLayoutId can return it unchanged.
     * Types 0 to 4 each have their own layout, and any other type falls back to the content
     * layout.
     */
    @Override
    public int getItemViewType(int position) {

        GeneralMenu menu = presenter.getMenu(position);

        if (menu.getType() == 0) {
            return R.layout.item_general_setting;
        } else if (menu.getType() == 1){
            return R.layout.item_general_setting_content;
        }else if(menu.getType() == 2){
            return R.layout.item_general_setting_bottom;
        }else if(menu.getType() == 3){
            return R.layout.item_general_setting_cupid;
        }else if(menu.getType() == 4){
            return R.layout.item_general_setting_today_fate;
        }else{
            return R.layout.item_general_setting_content;
        }

    }

    @Override
    public int getDefaultLayoutId() {
        return 0;
    }

    /**
     * The HD label sends "vivid" and the smooth label sends "dim"; updateSpecialEffects turns
     * "vivid" into status 0 and anything else into 1.
     */
    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            final int position = (int) v.getTag(v.getId());
            if (v.getId() == R.id.tv_hd_mode) {   // 高清
                presenter.updateSpecialEffects(position, "vivid");
            } else if (v.getId() == R.id.tv_smooth_mode) {  // 流畅
                presenter.updateSpecialEffects(position, "dim");
            }
        }
    };
}
