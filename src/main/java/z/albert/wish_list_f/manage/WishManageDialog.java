/*
 * Lets the anchor see his room's wishes and add one, sharing a single answer handler between the
 * load and the submit. showDialog shows the dialog, asks for the current user's wishes and fetches
 * the gift list; only the first rank's gifts fill the horizontal gift row. A tap on a gift makes
 * it the chosen one, and the add button checks the chosen gift and the typed count before
 * submitting. Both the fetch and the submit answer through wishCallback, which replaces the whole
 * wish list on success or toasts the server's reason on failure.
 */
package z.albert.wish_list_f.manage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.WishP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Wish;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import mvp.BasePresenter2;
import mvp.BaseView;
import z.albert.wish_list_f.R;

/**
 * The anchor's wishes for his open live room: the wishes with how far each came, and a new wish
 * (a gift of the gift list and how many).
 */
public class WishManageDialog extends BaseDialog {

    /**
     * Backs wishAdapter; it is never edited in place, only cleared and refilled from each
     * successful WishP answer.
     */
    private final List<Wish> wishes = new ArrayList<>();
    /**
     * Backs giftAdapter; filled from the first rank of the gift list answer, and left as it was
     * when that answer fails or has no ranks.
     */
    private final List<Gift> gifts = new ArrayList<>();
    /**
     * The gift picked in the gift row, null until the first tap; addWish refuses to submit while
     * it is null.
     */
    private Gift chosen;

    private final BaseRecyclerAdapter<BaseViewHolder> wishAdapter = new BaseRecyclerAdapter<BaseViewHolder>() {
        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_wish;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            Wish wish = wishes.get(position);
            holder.setText(R.id.tv_gift_name, wish.getGift_name());
            holder.setText(R.id.tv_progress, wish.getProgress_text());
            holder.loadImage(R.id.iv_gift, wish.getGift_image_url());
            holder.setVisibility(R.id.iv_goto, View.GONE);
        }

        @Override
        public int getItemCount() {
            return wishes.size();
        }
    };

    private final BaseRecyclerAdapter<BaseViewHolder> giftAdapter = new BaseRecyclerAdapter<BaseViewHolder>() {
        @Override
        public int getDefaultLayoutId() {
            return R.layout.item_wish_manage_gift;
        }

        @Override
        public void bindItem(BaseViewHolder holder, int position) {
            Gift gift = gifts.get(position);
            holder.setText(R.id.tv_gift_name, gift.getName());
            // The highlight compares by reference, so a row shows selected only when it holds the
            // very Gift object that was tapped.
            holder.setSelectedState(R.id.tv_gift_name, gift == chosen);
            // The tap stores the gift and rebinds every row, so the old row loses its highlight
            // and the new one gains it in the same pass.
            holder.setItemClickListener(v -> {
                chosen = gift;
                notifyDataSetChanged();
            }, position);
        }

        @Override
        public int getItemCount() {
            return gifts.size();
        }
    };

    public WishManageDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_wish_manage);
        RecyclerView wishList = findViewById(R.id.rv_wishes);
        wishList.setLayoutManager(new LinearLayoutManager(context));
        wishList.setAdapter(wishAdapter);
        RecyclerView giftList = findViewById(R.id.rv_gifts);
        giftList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        giftList.setAdapter(giftAdapter);
        findViewById(R.id.tv_add).setOnClickListener(v -> addWish());
    }

    /**
     * The presenter's view is this dialog; requests() hands it back, and it owns every request
     * callback and its checkCallbackData test.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        return new BasePresenter2() {
            @Override
            public BaseView getView() {
                return WishManageDialog.this;
            }
        };
    }

    private BasePresenter2 requests() {
        return (BasePresenter2) getPresenter();
    }

    /** Shows the dialog and loads the room's wishes and the gifts to wish for. */
    public void showDialog() {
        show();
        // The user id goes out as a string, with an empty second argument; the answer fills the
        // wish list through wishCallback.
        AppFacade.getMediaService().fetchWish(String.valueOf(BaseRuntimeData.getInstance().getUserId()), "", wishCallback());
        AppFacade.getGiftService().loadGiftList("", new RequestDataCallback<GiftListP>(requests()) {
            @Override
            public void dataCallback(GiftListP list) {
                // Needs a usable, successful answer with at least one rank; otherwise the gifts
                // already shown stay.
                if (requests().checkCallbackData(list, true) && list.isSuccess() && list.getRanks() != null && !list.getRanks().isEmpty()) {
                    gifts.clear();
                    gifts.addAll(list.getRanks().get(0).getGifts());
                    giftAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addWish() {
        // The count comes trimmed from the text field, so " 3 " counts as 3.
        String num = ((TextView) findViewById(R.id.et_num)).getText().toString().trim();
        // isDigitsOnly rejects "-3" and "1.5", and parseCount turns "0" into 0 and an over-long
        // string such as "99999999999" into 0 as well, so each of them shows the choose-a-wish
        // toast instead of throwing at the parse below.
        if (chosen == null || TextUtils.isEmpty(num) || !TextUtils.isDigitsOnly(num) || parseCount(num) <= 0) {
            showToast(R.string.dialogs_wish_choose);
            return;
        }
        Wish wish = new Wish();
        wish.setGift_id(Integer.parseInt(chosen.getId()));
        wish.setNum(Integer.parseInt(num));
        // The submit answer goes through the same callback, so the wishes it returns replace those
        // shown.
        AppFacade.getMediaService().submitWish(wish, wishCallback());
    }

    /**
     * Returns 0 for a digit string that overflows an int, which addWish treats like a count of
     * zero.
     */
    private static int parseCount(String num) {
        try {
            return Integer.parseInt(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new callback per request; an answer that fails checkCallbackData is dropped silently, a
     * failed one leaves the list untouched and toasts its reason, and a successful one with no
     * wishes empties the list.
     */
    private RequestDataCallback<WishP> wishCallback() {
        return new RequestDataCallback<WishP>(requests()) {
            @Override
            public void dataCallback(WishP answer) {
                if (!requests().checkCallbackData(answer, true)) {
                    return;
                }
                if (!answer.isSuccess()) {
                    showToast(answer.getError_reason());
                    return;
                }
                wishes.clear();
                if (answer.getWishes() != null) {
                    wishes.addAll(answer.getWishes());
                }
                wishAdapter.notifyDataSetChanged();
            }
        };
    }
}
