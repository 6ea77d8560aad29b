package vg;

/** What an ad manager reports of its ad; a listener overrides what it needs. */
public interface AdCallback {
    /** The ad earned its reward (a reward ad watched to its end). */
    default void onRewardVerify() {
    }

    /** The ad is on screen (what covered the screen while loading can go). */
    default void onAdShown() {
    }

    default void onVideoComplete() {
    }

    default void onVideoError() {
    }

    default void onLoadFailed(ConfirmDialog error) {
    }

    default void onSkipped() {
    }

    default void onShowFail(ConfirmDialog error) {
    }

    default void onClose() {
    }

    default void onShow() {
    }

    default void onClick() {
    }

    default void onEcpmReceived(EcpmInfo showEcpm) {
    }
}
