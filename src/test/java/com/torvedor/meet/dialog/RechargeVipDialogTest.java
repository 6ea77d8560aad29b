/*
 * Checks RechargeVipDialog shown over a bare BaseActivity. Tapping recharge dismisses the prompt,
 * leaves the screen open and starts WebActivity with a WebForm whose url the test compares with
 * what RuntimeData builds. With no recharge url, the VIP products page opens and the backend
 * records a recharge_actions row for the signed-up user with dialog_id 0. A given app-scheme url
 * opens that page instead.
 */
package com.torvedor.meet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.bean.User;
import com.torvedor.meet.R;
import com.torvedor.meet.activity.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.StandIn;

/** The VIP recharge prompt: recharge tells the backend and opens the recharge page. */
@RunWith(RobolectricTestRunner.class)
public class RechargeVipDialogTest {
    /**
     * Shared by both tests; it is started once before them and stopped after them.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Shows the prompt on a screen, taps recharge and returns the url of the page it opened. */
    private static String tapRecharge(String rechargeUrl) {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RechargeVipDialog dialog = new RechargeVipDialog(screen);
        dialog.setRechargeUrl(rechargeUrl);
        dialog.show();
        // StandIn.clearTapGuard runs immediately before the direct performClick, as it does before
        // every direct click in these tests.
        StandIn.clearTapGuard();
        dialog.findViewById(R.id.tv_immediate_recharge_vip).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        // The WebForm travels inside the intent, and CoreActivity.readParam recovers it so the
        // opened url can be compared.
        return ((WebForm) CoreActivity.readParam(started)).url;
    }

    /**
     * Scans every recharge_actions row under the store's lock and returns true on the first one
     * matching the user with dialog_id 0. Because fastjson's getIntValue gives 0 for a missing
     * field, a row with no dialog_id also counts.
     */
    private static boolean rechargeNoted(int userId) {
        synchronized (backend.store) {
            for (JSONObject action : backend.store.table("recharge_actions").values()) {
                if (action.getIntValue("user_id") == userId && action.getIntValue("dialog_id") == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void rechargeWithoutACallOpensTheVipPageAndTellsTheBackend() throws Exception {
        User dee = StandIn.signUp(backend, "13200000041", "Dee");
        assertEquals(RuntimeData.getInstance().getURL("/m/products/vip"), tapRecharge(null));
        // The backend row appears after the page has opened, so it is polled for.
        assertTrue(StandIn.waitUntil(() -> rechargeNoted(dee.getId())));
    }

    @Test
    public void aGivenRechargeUrlIsOpenedInsteadOfTheVipPage() throws Exception {
        // The app-scheme address maps to the RuntimeData url of its path, here
        // /m/products/diamond, in place of the VIP page.
        assertEquals(RuntimeData.getInstance().getURL("/m/products/diamond"), tapRecharge("url://m/products/diamond"));
    }
}
