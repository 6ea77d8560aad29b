package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.RechargeDialog;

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

import backend.Backend;
import backend.Peer;
import backend.StandIn;
import routing.BaseRouter;

/** The router's recharge offers: their products come from the stand-in; every order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogsTest {
    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView whose text equals text exactly, or null. Children of a ViewGroup are visited in
     * index order; for any other view, the instanceof test in the loop condition ends the loop at
     * once.
     */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Registers a bare PackageInfo with the shadow package manager, so a lookup of that package
     * name finds it installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Collects, under the store's monitor, each order whose from_user_id is userId. The list is
     * new, but its elements are the store's own JSONObjects.
     */
    private static List<JSONObject> orders(int userId) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (backend.store) {
            for (JSONObject order : backend.store.table("orders").values()) {
                if (order.getIntValue("from_user_id") == userId) {
                    found.add(order);
                }
            }
        }
        return found;
    }

    @Test
    public void theFirstRechargeOfferOfATooDearGiftOrdersTheChosenProductUnpaid() throws Exception {
        User ben = StandIn.signUp(backend, "13200000002", "Ben");
        User ann = StandIn.signUp(backend, "13200000001", "Ann");
        Peer annPeer = new Peer(backend, ann.getId());
        // The send is refused, and the refusal carries the tip_popup that the dialog is built
        // from.
        JSONObject refused = annPeer.post("/api/sendGift", "scene", "normal", "user_id", String.valueOf(ben.getId()), "gift_id", "5", "num", "1");
        annPeer.close();
        TipPopup tip = JSON.parseObject(refused.getString("tip_popup"), TipPopup.class);
        assertEquals("first_recharge", tip.getStyle());

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseRouter.getInstance().showTipPopup(tip);
        FirstRechargeDialog dialog = (FirstRechargeDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Chooses the product by its price label, then the Alipay row, then pay.
        withText(root, "98元").performClick();
        dialog.findViewById(R.id.rl_alipay).performClick();
        dialog.findViewById(R.id.rl_pay).performClick();
        // Without the payment package installed, the pay tap only toasts and sends nothing, so the
        // user has no order yet.
        assertEquals(screen.getString(R.string.phone_isalipayavilible), ShadowToast.getTextOfLatestToast());
        assertTrue(orders(ann.getId()).isEmpty());

        install("com.eg.android.AlipayGphone");
        dialog.findViewById(R.id.rl_pay).performClick();
        assertTrue(StandIn.waitUntil(() -> orders(ann.getId()).size() == 1));
        JSONObject order = orders(ann.getId()).get(0);
        // The order's first field holds "2" and its second the product id "p98" of the 98 label
        // tapped above.
        assertEquals("2", order.getString("first"));
        assertEquals("p98", order.getString("second"));
        // The order is placed but not paid: the unpaid toast appears and the dialog stays open.
        assertTrue(StandIn.waitUntil(() -> "暂时无法支付，订单未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aFirstRechargeOfferingAlipayAloneOrdersThroughIt() throws Exception {
        User ben = StandIn.signUp(backend, "13200000005", "Ben");
        User ann = StandIn.signUp(backend, "13200000004", "Ann");
        Peer annPeer = new Peer(backend, ann.getId());
        JSONObject refused = annPeer.post("/api/sendGift", "scene", "normal", "user_id", String.valueOf(ben.getId()), "gift_id", "5", "num", "1");
        annPeer.close();
        TipPopup tip = JSON.parseObject(refused.getString("tip_popup"), TipPopup.class);
        // Removing the weixin channels leaves only Alipay, so a pay tap with no channel chosen
        // must still order through it.
        tip.getPayment_channels().removeIf(channel -> channel.isWeixin());

        Robolectric.buildActivity(BaseActivity.class).setup();
        install("com.eg.android.AlipayGphone");
        BaseRouter.getInstance().showTipPopup(tip);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_pay).performClick();
        assertTrue(StandIn.waitUntil(() -> orders(ann.getId()).size() == 1));
        assertEquals("2", orders(ann.getId()).get(0).getString("first"));
    }

    @Test
    public void theDiamondRechargeListsTheServersProductsAndOrdersTheTappedOne() throws Exception {
        User cid = StandIn.signUp(backend, "13200000003", "Cid");
        install("com.tencent.mm");
        Robolectric.buildActivity(BaseActivity.class).setup();
        Recharge recharge = new Recharge();
        recharge.setType("android_diamond");
        BaseRouter.getInstance().showRecharge(recharge);
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Products load from the server after the dialog opens, so the 980 diamond row is awaited
        // before anything else; the bonus label must be shown with it.
        assertTrue(StandIn.waitUntil(() -> withText(root, "980钻石") != null));
        assertNotNull(withText(root, "限时多送30"));
        View row = withText(root, "980钻石");
        // Climbs from the label to the adapter's item view, because the product is chosen by
        // tapping the row, not its text.
        while (row.getId() != R.id.view_holder_item_view_id) {
            row = (View) row.getParent();
        }
        row.performClick();
        dialog.findViewById(R.id.rl_pay).performClick();
        assertTrue(StandIn.waitUntil(() -> orders(cid.getId()).size() == 1));
        // The diamond recharge stores "1" in first where the first-recharge offer stored "2", with
        // the same product id p98.
        assertEquals("1", orders(cid.getId()).get(0).getString("first"));
        assertEquals("p98", orders(cid.getId()).get(0).getString("second"));
    }
}
