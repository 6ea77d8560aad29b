/*
 * Final class of static methods, each taking a GiftView.GiftCallback; bindGift also takes a Gift
 * and a source tag.
 */
package app.gift.presenter;

import com.app.model.protocol.bean.Gift;
import com.bravatro.giftview.GiftView;

public final class GiftViewHelper {

    public static void bindGift(GiftView.GiftCallback giftView, Gift gift, String sourceTag) {
    }

    public static void hideGiftView(GiftView.GiftCallback giftView) {
    }

    public static void clearGiftView(GiftView.GiftCallback giftView) {
    }
}
