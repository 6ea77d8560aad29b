package com.module.giftlist;

/**
 * The gifts the user sent.
 */
public class GiftSendFragment extends GiftRecordFragment {

    @Override
    protected String getType() {
        return "sent";
    }
}
