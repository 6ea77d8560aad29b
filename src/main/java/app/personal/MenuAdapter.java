/*
 * Binds AppMenu entries from PersonPresenter into a list. isTopMenu, fixed at construction, picks
 * the backing list and the item layout. bindItem stores each menu on its item view's tag, and the
 * click listener attached once per holder reads that tag at click time. A click first reports a
 * recharge statistic when the URL matches. It then sends the friend, follow and fan URLs to the
 * view's friends screen and passes every other URL, except quick reply, to presenter.openUrl.
 */
package app.personal;

import android.text.TextUtils;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.svga.SVGAImageView;

import java.util.HashMap;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import image.ImageLoader;

import tmyh.m.a.person.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {


    public PersonPresenter presenter;
    /**
     * getItemCount, getDefaultLayoutId and bindItem all branch on this flag, so they agree on
     * which list the positions index.
     */
    public boolean isTopMenu;

    public MenuAdapter(PersonPresenter presenter,boolean isTopMenu) {
        this.presenter = presenter;
        new ImageLoader(-1);
        this.isTopMenu = isTopMenu;
    }

    @Override
    public int getItemCount() {
        return isTopMenu ? presenter.getTopMenus().size() : presenter.getMenus().size();
    }

    @Override
    public int getDefaultLayoutId() {
        return isTopMenu ?R.layout.item_personal_top_menu_tmyh : R.layout.item_personal_menu_tmyh;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        AppMenu menu;
        if (isTopMenu){
            menu = presenter.getTopMenu(position);
        }else {
            menu = presenter.getMenu(position);
        }


        // A null entry returns early, leaving the holder with the views and tag from its previous
        // binding.
        if (menu == null) {
            return;
        }

        // MenuClickListener reads the menu back through this tag, keyed by R.id.menu_title. A
        // click therefore acts on the menu last bound to the holder, not on the position it had
        // when it was created.
        holder.itemView.setTag(R.id.menu_title, menu);
        ((SVGAImageView) holder.findView(R.id.menu_icon)).setImageResource(menu.getResid());
        holder.setText(R.id.menu_title, menu.getTitle());
        holder.setTextOrGone(R.id.tv_description,menu.getDescription());
        // The divider check uses the size of the list that backs this adapter; with 5 menus,
        // only position 4 hides its line.
        if (position == getItemCount()-1){
            holder.setVisibility(R.id.view_bottom_line,View.GONE);
        }else {
            holder.setVisibility(R.id.view_bottom_line,View.VISIBLE);
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder is enough because the menu is looked up from the tag on each
        // click instead of being captured here.
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    public class MenuClickListener implements View.OnClickListener {
        public BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AppMenu menu = (AppMenu) holder.itemView.getTag(R.id.menu_title);
            // Tracking runs before routing, for every clicked URL, including the friend routes.
            trackRechargeUrl(menu.getUrl());
            // These are exact string matches, and each friend URL maps to a fragment name for
            // showFriendsFragment.
            if (TextUtils.equals(menu.getUrl(),"app://firends")) {
                presenter.getView().showFriendsFragment("friends_fragment");
            } else if (TextUtils.equals(menu.getUrl(),"app://firends/follow")){
                presenter.getView().showFriendsFragment("follow_fragment");
            } else if (TextUtils.equals(menu.getUrl(),"app://firends/fans")){
                presenter.getView().showFriendsFragment("fans_fragment");
            } else if (!TextUtils.equals(menu.getUrl(),"app://users/quick_reply")) {
                // The quick reply menu is not routed
                presenter.openUrl(menu.getUrl());
            }
        }
    }


    // Reports a statistics event when a menu opens the diamond purchase page
    public final void trackRechargeUrl(String menuUrl){
        // TextUtils.isEmpty covers both null and empty URLs, and these return without recording an
        // event.
        if (TextUtils.isEmpty(menuUrl)){
            return;
        }else if (menuUrl.contains("url://m/products/diamond")){//Menu Recharge
            HashMap<String, Object> map = new HashMap<>();
            map.put("recharge_id", RuntimeData.getInstance().getUserId());
            RuntimeData.getInstance().addStatisticalEvent("manual_recharge", map);
        }
    }


}
