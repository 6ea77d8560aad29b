package util;

import android.view.View;

import com.app.model.protocol.bean.Gift;
import com.app.util.MLog;

import api.AppFacade;

/** Runs work on a view's thread once it can, and shows and records gift events. */
public class DelayedRunner {

    /** Posts the task to the view; nothing when the view is gone. */
    public static void post(View view, Runnable task) {
        if (view != null) view.post(task);
    }

    public static void postDelayed(View view, Runnable task, long delayMillis) {
        if (view != null) view.postDelayed(task, delayMillis);
    }

    /** Runs the task on the view's thread after its pending layout. */
    public static void runOnView(View view, Runnable task) {
        post(view, task);
    }

    /**
     * Shows a sent gift: its effect plays over the screen in front (as a room's gifts do), and
     * the showing is recorded for the usage statistics.
     */
    public static void showGift(Gift gift, String roomId, String scene, Object receiverId) {
        AppFacade.getUserSession().handleRoomGift(gift);
        MLog.r("statistics", "gift_show gift=" + (gift == null ? "" : gift.getId()) + " receiver=" + receiverId);
    }

    /** Records a sent gift for the usage statistics. */
    public static void trackGiftSent(Gift gift, String roomId, String roomType, String scene, Object receiverId,
                                     Object source, Object option, Object extra) {
        MLog.r("statistics", "gift_sent scene=" + scene + " type=" + roomType + " room=" + roomId
                + " receiver=" + receiverId + " source=" + source + " option=" + option
                + " gift=" + (gift == null ? "" : gift.getId()));
    }
}
