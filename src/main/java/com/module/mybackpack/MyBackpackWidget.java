/*
 * Reuses the gift store's screen as the user's bag by returning true from isBag. Each gift is
 * described by the count the user holds, and goToStore opens the store activity through the base's
 * activity.
 */
package com.module.mybackpack;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Gift;
import com.module.giftstore.GiftStoreWidget;
import com.torvedor.meet.xunhuan.GiftStoreActivity;
import com.torvedor.meetassemble.R;

/**
 * The backpack: the items the user holds, how many of each; the store is one tap away.
 */
public class MyBackpackWidget extends GiftStoreWidget {

    public MyBackpackWidget(Context context) {
        super(context);
    }

    public MyBackpackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBackpackWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean isBag() {
        return true;
    }

    @Override
    protected String describe(Gift gift) {
        // The gift's getNum value fills the format argument of other_gift_num, so each item reads
        // as its held count.
        return getContext().getString(R.string.other_gift_num, gift.getNum());
    }

    public void goToStore() {
        mActivity.goTo(GiftStoreActivity.class);
    }
}
