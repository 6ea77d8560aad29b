/*
 * Loads all gift tabs and flattens the matching ones for the view. With bag set, it keeps the
 * props of tabs marked as bag; otherwise it keeps the gifts of normal tabs. The merged list goes
 * to showGifts together with the user's diamond amount, and a failed reply shows its reason
 * instead.
 */
package com.module.giftstore;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.presenter.ActivityPresenter;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import mvp.BaseView;

/**
 * Loads the gift tabs and hands on one: the store's gifts or the backpack's items (bag).
 */
public class GiftStorePresenter extends ActivityPresenter {

    private final GiftStoreView view;
    /**
     * Fixed at construction; it picks which tabs are kept and which list of each tab is used.
     */
    private final boolean bag;

    public GiftStorePresenter(GiftStoreView view, boolean bag) {
        this.view = view;
        this.bag = bag;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void load() {
        AppFacade.getGiftService().loadGiftList("", new RequestDataCallback<GiftListP>(this) {
            @Override
            public void dataCallback(GiftListP list) {
                if (!checkCallbackData(list, true)) {
                    return;
                }
                if (!list.isSuccess()) {
                    view.showToast(list.getError_reason());
                    return;
                }
                List<Gift> gifts = new ArrayList<>();
                // A null tab list is treated as empty, so the view still gets an empty list and
                // the diamond count.
                for (GiftP tab : list.getRanks() == null ? new ArrayList<GiftP>() : list.getRanks()) {
                    // With bag false, a normal tab adds its gifts and a bag tab adds nothing; with
                    // bag true, only bag tabs add their props.
                    List<Gift> items = bag ? (tab.isBag() ? tab.getProps() : null) : (tab.isNormal() ? tab.getGifts() : null);
                    if (items != null) {
                        gifts.addAll(items);
                    }
                }
                view.showGifts(gifts, list.getDiamond_amount());
            }
        });
    }
}
