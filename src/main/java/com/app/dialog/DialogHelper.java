package com.app.dialog;

/**
 * The default answers of ConfirmDialog.DialogCallback, for listeners that override a member and
 * still want its default: confirming, cancelling and dismissing do nothing more, closing counts
 * as cancelling.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void confirm(ConfirmDialog.DialogCallback callback, String tag) {
    }

    public static void cancel(ConfirmDialog.DialogCallback callback, String tag) {
    }

    public static void onClose(ConfirmDialog.DialogCallback callback, String tag) {
        callback.onCancel(tag);
    }

    public static void onDismiss(ConfirmDialog.DialogCallback callback, String tag) {
    }
}
