/*
 * Renders one RecyclerView row per menu entry of the user loaded by PersonalPresenter, from either
 * the top list or the main list depending on the topMenu flag. Binding stores each row's AppMenu
 * as a view tag so that the click listener, attached once per holder, reads whichever entry is
 * bound at click time. A click records a per-user flag in SPManager, which the presenter reads
 * back to decide the badge on the next bind. It then reports a recharge statistic and asks the
 * presenter to open the entry's URL, or shows the entry's tip when there is no URL.
 */
package app.personal2;

import android.text.TextUtils;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AppMenu;
import com.app.svga.SVGAImageView;
import com.app.util.SPManager;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.view.VerticalScrollTextView;

import java.util.HashMap;
import java.util.List;

import image.ImageLoader;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import tmyh.m.person.R;

public class MenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private PersonalPresenter presenter;
    private ImageLoader imageLoader;
    /**
     * Chooses three things: which presenter list backs the adapter, which row layout is used, and
     * whether sub-heads are bound at all.
     */
    private boolean topMenu;

    public MenuAdapter(PersonalPresenter presenter, boolean topMenu) {
        this.presenter = presenter;
        this.imageLoader = new ImageLoader(-1);
        this.topMenu = topMenu;
    }

    @Override
    public int getDefaultLayoutId() {
        return topMenu ? R.layout.item_personal_top_menu_tmyh : R.layout.item_personal_menu_tmyh;
    }

    @Override
    public int getItemCount() {
        // Read live from the presenter on every call; before the profile has loaded, the presenter
        // returns an empty list, so the count is 0.
        int count = topMenu ? presenter.getTopMenus().size() : presenter.getMenus().size();
        return count;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder is enough because it looks up the tagged AppMenu on each click
        // instead of capturing an entry, so recycled holders open the entry bound last.
        holder.itemView.setOnClickListener(new MenuClickListener(holder));
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        final AppMenu appMenu;
        if (topMenu) {
            appMenu = presenter.getTopMenu(position);
        } else {
            appMenu = presenter.getMenu(position);
        }
        // The presenter returns null while it has no user or no list; the row then keeps whatever
        // it showed before.
        if (appMenu == null) {
            return;
        }

        // The tag key reuses the menu_title id; MenuClickListener must read it with the same key.
        holder.itemView.setTag(R.id.menu_title, appMenu);

        SVGAImageView imageView = (SVGAImageView) holder.findView(R.id.menu_icon);
        imageView.setLayoutParams(imageView.getLayoutParams());

        String iconUrl = appMenu.getIcon_url();

        // URLs containing ".svga" are played as an SVGA animation; all others are loaded as a
        // plain image into the same view.
        if(iconUrl.contains(".svga")) {
        	imageView.loadSvga(iconUrl);
        } else {
        	imageLoader.load(appMenu.getIcon_url(),
                holder.getImageView(R.id.menu_icon));
        }
        holder.setText(R.id.menu_title, appMenu.getTitle());

        if (!topMenu) {
            List<String> subHeads = appMenu.getSub_heads();
            // The sub-head count picks the view: two or more, for example ["a","b"], go to the
            // scrolling view that cycles through them; exactly one goes to the HTML text view;
            // none hides both. Each branch also hides the other view, because a recycled holder
            // may still show it.
            if (subHeads.size() > 1) {
                holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
                VerticalScrollTextView vstvMulti = (VerticalScrollTextView) holder.findView(R.id.tv_sub_head_multi);
                vstvMulti.setVisibility(View.VISIBLE);
                // The scrolling sub-head gets its own click callback with the same rules as the
                // row: an empty URL only shows the tip, and otherwise a per-user flag is stored
                // before the URL opens, so the badge is gone on the next bind.
                vstvMulti.setClicViewCallback(new VerticalScrollTextView.ClickViewCallback() {
                    @Override
                    public void onClick() {
                        if (TextUtils.isEmpty(appMenu.getUrl())) {
                            if (!TextUtils.isEmpty(appMenu.getTip())) {
                                presenter.getView().showToast(appMenu.getTip());
                            }
                            return;
                        }

                        // The user id is appended to every preference key, so each account on the
                        // device keeps its own flags.
                        int userId = presenter.getCurrentUser().getId();
                        if(TextUtils.equals(appMenu.getUrl(),"url://m/tasks?refresh=1")){
                            // 记录最近一次打开任务入口的时间
                            SPManager.getInstance().putLong("last_show_redpacket_guide_time" + userId, System.currentTimeMillis());
                        } else if(TextUtils.equals(appMenu.getUrl(),"url://m/products/bills")){
                            SPManager.getInstance().putBoolean("m_products_bills_hasclick" + userId, true);
                        } else if(TextUtils.equals(appMenu.getUrl(),"url://m/invitation")){
                            SPManager.getInstance().putBoolean("m_invitation" + userId, true);
                        }
                        reportRechargeEvent(appMenu.getUrl());
                        presenter.openUrl(appMenu.getUrl());
                    }
                });
                vstvMulti.setTextList(subHeads);
                vstvMulti.startScroll();
            } else if (subHeads.size() == 1) {
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
                HtmlTextView htvSingle = (HtmlTextView) holder.findView(R.id.tv_sub_head_single);
                htvSingle.setVisibility(View.VISIBLE);
                htvSingle.setText(subHeads.get(0));
            } else {
                holder.setVisibility(R.id.tv_sub_head_multi, View.GONE);
                holder.setVisibility(R.id.tv_sub_head_single, View.GONE);
            }
        }

        // The bills, invitation and tasks routes take badge visibility from the locally stored
        // flags; every other entry shows the badge only when the server's warning_status is 1.
        if (TextUtils.equals("url://m/products/bills", appMenu.getUrl())) {
            // 已点击过账单入口则隐藏角标
            if (presenter.hasProductsBillsClicked()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        }  else if (TextUtils.equals("url://m/invitation", appMenu.getUrl())) {
            // 已点击过邀请入口则隐藏角标
            if (presenter.hasInvitationClicked()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        }
        else if (TextUtils.equals(appMenu.getUrl(), "url://m/tasks?refresh=1")) {
            // The tasks badge hides only when the stored open time falls on today, so it reappears
            // on the next day.
            if (presenter.isRedPacketGuideShownToday()) {
                holder.setVisibility(R.id.tv_unread_count, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.tv_unread_count, appMenu.getWarning_status() == 1 ? View.VISIBLE : View.GONE);
        }

        holder.setTextOrGone(R.id.tv_description, appMenu.getDescription());

        // Hides the divider on the last row of the list that backs this adapter.
        if (position == getItemCount() - 1) {
            holder.setVisibility(R.id.view_bottom_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_bottom_line, View.VISIBLE);
        }
    }

    /**
     * Only URLs containing the diamond products route send a "manual_recharge" statistic carrying
     * the current user id; callers invoke it just before opening the URL.
     */
    private void reportRechargeEvent(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.contains("url://m/products/diamond")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("recharge_id", RuntimeData.getInstance().getUserId());
            RuntimeData.getInstance().addStatisticalEvent("manual_recharge", map);
        }
    }

    /**
     * Click handler for a whole row, created once per holder in onHolderCreated.
     */
    public class MenuClickListener implements View.OnClickListener {

        public BaseViewHolder holder;

        public MenuClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            AppMenu menu = (AppMenu) holder.itemView.getTag(R.id.menu_title);

            // Here the flags are written before the empty-URL check, so an entry is marked as
            // clicked even when it only shows a tip.
            if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
                SPManager.getInstance().putBoolean("m_products_bills_hasclick" + presenter.getCurrentUser().getId(), true);
            } else if (TextUtils.equals(menu.getUrl(), "url://m/invitation")) {
                SPManager.getInstance().putBoolean("m_invitation" + presenter.getCurrentUser().getId(), true);
            } else if (TextUtils.equals(menu.getUrl(), "url://m/tasks?refresh=1")) {
                SPManager.getInstance().putLong("last_show_redpacket_guide_time" + presenter.getCurrentUser().getId(), System.currentTimeMillis());
            }

            if (TextUtils.isEmpty(menu.getUrl())) {
                if (!TextUtils.isEmpty(menu.getTip())) {
                    presenter.getView().showToast(menu.getTip());
                }
                return;
            }

            reportRechargeEvent(menu.getUrl());
            presenter.openUrl(menu.getUrl());
        }
    }
}
