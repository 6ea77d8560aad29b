package com.module.giftlist;

/**
 * The gifts the user received.
 */
public class GiftReceivedFragment extends GiftRecordFragment {

    @Override
    protected String getType() {
        return "received";
    }
}
