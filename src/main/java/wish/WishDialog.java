/*
 * Shows a wish list dialog backed by WishPresenter, which getPresenter creates lazily and initView
 * then requires. loadWishDetail asks the presenter to fetch a wish, and only on success does the
 * presenter call showWishDialog, which shows the dialog and reloads the adapter from the
 * presenter's wishes. Tapping an item's go button opens a GiftDialog whose chosen count is passed
 * with the wish to the constructor's callback before this dialog dismisses, while contributor
 * icons open that contributor's profile unless a video chat is active.
 */
package wish;

import android.content.Context;
import android.view.View;

import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import agora.AgoraManager;

import com.app.dialog.SimpleBaseDialogK;
import com.app.model.protocol.bean.ContributeRank;
import com.app.model.protocol.bean.Wish;
import com.app.util.DisplayHelper;
import com.app.util.SpaceItemDecorationK;

import common.ObjectUtil;

import mvp.BasePresenter2;

import gift.GiftDialog;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.ui.list.BaseViewHolder;


import kotlin.Unit;

import z.albert.wish_list_f.R;

public final class WishDialog extends SimpleBaseDialogK implements WishView {
    /**
     * When true, initView marks the title tip view as selected.
     */
    public boolean showTitleTip;
    public WishPresenter presenter;
    public RecyclerView recyclerView;
    public WishAdapter adapter;

    /**
     * Receives the gift count chosen in the GiftDialog and the wish it was chosen for.
     */
    public Function2<? super Integer, ? super Wish, Unit> callback;
    /**
     * Holds the open gift dialog and is cleared once a count is chosen.
     */
    public GiftDialog giftDialog;

    public WishDialog(Context context, boolean showTitleTip, Function2<? super Integer, ? super Wish, Unit> callback) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.showTitleTip = showTitleTip;
        this.callback = callback;
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.rv);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "findViewById(R.id.rv)");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecorationK(DisplayHelper.dp2px(6)));
        // The presenter must already exist here, normally made by getPresenter; otherwise this
        // throws UninitializedPropertyAccessException.
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        adapter = new WishAdapter(presenter);
        recyclerView.setAdapter(adapter);
        if (showTitleTip) {
            View titleTip = findViewById(R.id.tv_title_tip);
            Intrinsics.checkNotNullExpressionValue(titleTip, "findViewById<View>(R.id.tv_title_tip)");
            titleTip.setSelected(showTitleTip);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // 点击外层区域关闭弹窗
        final class DismissClick extends Lambda implements Function1 {
            DismissClick() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                WishDialog.this.dismiss();
            }

            @Override
            public Object invoke(Object obj) {
                onClick((View) obj);
                return Unit.INSTANCE;
            }
        }
        setOnClick(R.id.root_container, new DismissClick());
        // Gives the inner content a do-nothing handler so taps inside it are not handled as taps
        // on the outer area, which dismisses.
        setOnClick(R.id.content_container, EmptyClickListener.INSTANCE);
        // The adapter comes from initView, so item clicks are wired only if initView ran first.
        if (adapter != null) {
            final class ItemChildClick extends Lambda implements Function4 {
                ItemChildClick() {
                    super(4);
                }

                public final void itemClick(BaseViewHolder baseViewHolder, Wish wish, int i, View view) {
                    Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
                    Intrinsics.checkNotNullParameter(wish, "item");
                    Intrinsics.checkNotNullParameter(view, "view");
                    if (view.getId() == R.id.iv_goto) {
                        Context context = WishDialog.this.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "context");
                        // 选择礼物数量后回调并关闭弹窗
                        final class GiftSelected extends Lambda implements Function1 {
                            GiftSelected() {
                                super(1);
                            }

                            public final void onGiftSelected(int count) {
                                // The callback runs before the gift dialog reference is cleared
                                // and the wish dialog dismissed.
                                WishDialog.this.callback.invoke(count, wish);
                                WishDialog.this.giftDialog = null;
                                WishDialog.this.dismiss();
                            }

                            @Override
                            public Object invoke(Object obj) {
                                onGiftSelected(((Number) obj).intValue());
                                return Unit.INSTANCE;
                            }
                        }
                        giftDialog = new GiftDialog(context, new GiftSelected());
                        if (presenter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        }
                        // The gift dialog is filled with the gift count from the loaded wish data
                        // and the tapped wish before it is shown.
                        giftDialog.update(presenter.getWishData().getGift_num(), wish);
                        giftDialog.show();
                        return;
                    }
                    // Each contributor icon acts only when the rank list is long enough: with two
                    // contributors, a tap on the third icon does nothing.
                    if (view.getId() == R.id.iv_contribution_one && wish.getContribute_rank().size() > 0) {
                        ContributeRank contributeRank = wish.getContribute_rank().get(0);
                        Intrinsics.checkNotNullExpressionValue(contributeRank, "item.contribute_rank[0]");
                        callUser(contributeRank.getUser_id());
                    } else if (view.getId() == R.id.iv_contribution_two && wish.getContribute_rank().size() > 1) {
                        ContributeRank contributeRank = wish.getContribute_rank().get(1);
                        Intrinsics.checkNotNullExpressionValue(contributeRank, "item.contribute_rank[1]");
                        callUser(contributeRank.getUser_id());
                    } else if (view.getId() == R.id.iv_contribution_three && wish.getContribute_rank().size() > 2) {
                        ContributeRank contributeRank = wish.getContribute_rank().get(2);
                        Intrinsics.checkNotNullExpressionValue(contributeRank, "item.contribute_rank[2]");
                        callUser(contributeRank.getUser_id());
                    }
                }

                @Override
                public Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
                    itemClick((BaseViewHolder) obj, (Wish) obj2, ((Number) obj3).intValue(), (View) obj4);
                    return Unit.INSTANCE;
                }
            }
            adapter.setOnItemChildClickListener(new ItemChildClick());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wish;
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Creates the presenter on first use, or when ObjectUtil reports it empty, and reuses it
        // afterwards.
        if (presenter == null || ObjectUtil.isEmpty(presenter)) {
            this.presenter = new WishPresenter(this);
        }
        return presenter;
    }

    public final void loadWishDetail(String wish_id) {
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
        }
        // Always sent as a refresh; the dialog opens later through showWishDialog, and only if the
        // load succeeds.
        presenter.loadDetail(true, wish_id);
    }

    public final void callUser(int userId) {
        // Opening the profile is skipped while a video chat is active.
        if (!AgoraManager.getInstance().isInVideoChat()) {
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            presenter.getRouter().openUserDetailById(userId);
        }
    }

    @Override
    public void show() {
        super.show();
        // Refreshes the list after showing; getWishes puts an empty list in place of a missing
        // one, so the adapter receives a list.
        if (adapter != null) {
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
            }
            adapter.setData(presenter.getWishes());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showWishDialog() {
        // Called by the presenter after a successful load.
        WishView.ViewHelper.attachView(this);
        show();
    }
}
