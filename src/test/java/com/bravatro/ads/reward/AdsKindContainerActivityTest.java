/*
 * Opens AdsKindContainerActivity with an intent carrying an AdBean of the wanted kind and slot. It
 * runs against a test backend that StandIn starts once for the class. For a reward ad the screen
 * shows a dialog; the test clicks its close view and then reads the backend's ad_reports table for
 * rows with the user_id of the account made by StandIn.signUp. A banner kind ends in a toast, and
 * the screen finishes.
 */
package com.bravatro.ads.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.AdBean;
import com.app.model.protocol.bean.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialogs.RechargeDialogsTest;
import backend.Backend;
import backend.StandIn;

/** The ad screen, as the router opens it with the kind of ad wanted. */
@RunWith(RobolectricTestRunner.class)
public class AdsKindContainerActivityTest {
    /**
     * Shared by both tests; each test signs up its own account with a distinct phone, so its
     * reports can be told apart by user_id.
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

    private static AdsKindContainerActivity open(String kind, String slot) {
        AdBean ad = new AdBean();
        ad.setAd_type(kind);
        ad.setAd_slot_id(slot);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsKindContainerActivity.class);
        // The AdBean goes into the intent before the activity is built, so it is already there
        // when setup creates the screen.
        CoreActivity.putParam(intent, ad);
        return Robolectric.buildActivity(AdsKindContainerActivity.class, intent).setup().get();
    }

    private static List<String> reported(int userId) {
        List<String> statuses = new ArrayList<>();
        // Reads under the store's monitor, so the table is not iterated while another thread
        // holding the same lock changes it.
        synchronized (backend.store) {
            for (JSONObject report : backend.store.table("ad_reports").values()) {
                if (report.getIntValue("user_id") == userId) {
                    // Each entry becomes slot:status, for example reward_slot_1:closed, for
                    // comparison with the expected strings.
                    statuses.add(report.getString("ad_slot_id") + ":" + report.getString("status"));
                }
            }
        }
        return statuses;
    }

    @Test
    public void aRewardAdWatchedToItsCloseIsReportedRewardedAndTheScreenCloses() throws Exception {
        User dan = StandIn.signUp(backend, "13400000001", "Dan");
        // A null slot is passed, yet the dialog text below shows reward_slot_1, so the slot is
        // filled in without the intent.
        AdsKindContainerActivity screen = open("reward", null);
        assertTrue(StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(RechargeDialogsTest.withText(ad.getWindow().getDecorView(), "广告 reward_slot_1") != null);
        ((TextView) ad.getWindow().getDecorView().findViewWithTag("close")).performClick();
        // The result of this wait is not asserted. The next assertion repeats the check and prints
        // the collected reports if it fails.
        StandIn.waitUntil(() -> reported(dan.getId()).containsAll(List.of("reward_slot_1:closed", "reward_slot_1:reward_verified")));
        List<String> reports = reported(dan.getId());
        assertTrue(reports.toString(), reports.contains("reward_slot_1:closed") && reports.contains("reward_slot_1:reward_verified"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAdOfAKindWithoutManagerClosesTheScreenWithTheReason() throws Exception {
        StandIn.signUp(backend, "13400000002", "Eve");
        AdsKindContainerActivity screen = open("banner", "banner_slot_1");
        // For a banner kind the screen shows this toast while setup runs and is already finishing
        // when setup returns.
        assertEquals("不支持的广告类型", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
