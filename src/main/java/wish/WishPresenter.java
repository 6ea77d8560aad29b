/*
 * Loads one wish's detail through the media service and keeps the result as wishData, which the
 * dialog reads for its list and gift count. On a successful response the whole wishData is
 * replaced and the view is told to show the dialog; a failed response shows its error reason as a
 * toast and keeps the old data. getWishes stores a new empty list when the current one is empty,
 * so callers get a list rather than null.
 */
package wish;

import api.AppFacade;
import api.LiveRoomApi;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Wish;

import common.ObjectUtil;

import base.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import mvp.BaseView;

public final class WishPresenter extends BasePresenter {
    public final WishView view;
    /**
     * 接口服务层对象
     */
    public final LiveRoomApi liveController;
    public WishP wishData = new WishP();

    public WishPresenter(WishView view) {
        Intrinsics.checkNotNullParameter(view, "iView");
        this.view = view;
        this.liveController = AppFacade.getMediaService();
        Intrinsics.checkNotNullExpressionValue(liveController, "BaseControllerFactory.getLiveController()");
    }

    public final List<Wish> getWishes() {
        if (ObjectUtil.isEmpty(this.wishData.getWishes())) {
            this.wishData.setWishes(new ArrayList());
        }
        return this.wishData.getWishes();
    }

    public final WishP getWishData() {
        return this.wishData;
    }

    @Override
    public BaseView getView() {
        return (BaseView) this.view;
    }

    public final void loadDetail(boolean isRefresh, String wish_id) {
        this.liveController.fetchWish(wish_id, "detail", new RequestDataCallback<WishP>(this) {
            @Override
            public void dataCallback(WishP wishP) {
                // Responses that checkCallbackData rejects, or null ones, are dropped without any
                // call to the view.
                if (WishPresenter.this.checkCallbackData(wishP, true) && wishP != null) {
                    if (wishP.isSuccess()) {
                        WishPresenter.this.wishData = wishP;
                        WishPresenter.this.view.showWishDialog();
                    } else {
                        WishPresenter.this.view.showToast(wishP.getError_reason());
                    }
                }
            }
        });
    }
}
