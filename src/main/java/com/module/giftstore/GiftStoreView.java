package com.module.giftstore;

import com.app.model.protocol.bean.Gift;

import java.util.List;

import mvp.BaseView;

/**
 * A list of gifts as its presenter sees it.
 */
public interface GiftStoreView extends BaseView {

    void showGifts(List<Gift> gifts, int diamonds);
}
