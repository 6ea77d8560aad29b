package giftlistener;

import k.i.w.i.voiceroom.giftview.VoiceroomGiftView;

/**
 * The default members of VoiceroomGiftView.GiftViewListener.
 */
public final class GiftViewListenerDefaults {
    private GiftViewListenerDefaults() {
    }

    /** The panel hides itself; a listener has nothing more to do. */
    public static void onClose(VoiceroomGiftView.GiftViewListener listener) {
    }
}
