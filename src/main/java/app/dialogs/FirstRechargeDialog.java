/*
 * Presents a first-recharge offer from a TipPopup: one tab per product, a horizontal list of the
 * selected product's guide infos, WeChat and Alipay channel rows, and a purchase button. Product
 * and channel choices are held in selectedProduct and selectedChannel. pay checks them and the
 * installed payment app, then asks the presenter for a payment, and onPayment hands the result to
 * a native SDK or a web page. A local broadcast receiver registered in the constructor reacts to
 * payment success or cancel and is unregistered when the window detaches.
 */
package app.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.TipPopup;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.kiwi.R;

import app.adapter.ProductAdapter;
import alipay.AliPayManager;
import api.AppFacade;
import app.call2.CallDialogManager;
import mvp.BasePresenter2;
import image.ImageLoader;
import presenter.FirstRechargePresenter;
import views.PaymentView;
import wxpay.WxPayManager;

public class FirstRechargeDialog extends BaseDialog implements PaymentView {

    public Context context;
    public TipPopup popup;
    public RecyclerView productList;
    public AnsenLinearLayout typeLayout;
    public ProductAdapter productAdapter;
    public PaymentChannel selectedChannel;
    public PaymentChannel weixinChannel;
    public PaymentChannel alipayChannel;
    public TextView purchaseView;
    public AnsenRelativeLayout wechatLayout;
    public AnsenTextView wechatTextView;
    public AnsenRelativeLayout alipayLayout;
    public AnsenTextView alipayTextView;
    public Product selectedProduct;
    public FirstRechargePresenter presenter;

    public FirstRechargeDialog(Context context, @NonNull TipPopup popup) {
        this(context, R.style.base_dialog, popup);
    }
    public FirstRechargeDialog(Context context, int theme, @NonNull TipPopup popup) {
        super(context, theme);
        setContentView(R.layout.dialog_first_recharge);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        new ImageLoader(-1);
        this.context = context;
        this.popup = popup;
        this.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_pay).setOnClickListener(clickListener);
        purchaseView = this.findViewById(R.id.tv_purchase);
        wechatLayout = this.findViewById(R.id.rl_wechat);
        wechatTextView = this.findViewById(R.id.tv_wechat_pay);
        alipayLayout = this.findViewById(R.id.rl_alipay);
        alipayTextView = this.findViewById(R.id.tv_alipay);
        ImageView svgBg = this.findViewById(R.id.svga_bg);
        wechatLayout.setOnClickListener(clickListener);
        alipayLayout.setOnClickListener(clickListener);
        purchaseView.setOnClickListener(clickListener);
        typeLayout = this.findViewById(R.id.ll_type);
        productList = this.findViewById(R.id.rv_products);
        // The receiver is registered before the popup is validated, so it exists even when the
        // dialog dismisses at once; onDetachedFromWindow unregisters it.
        resultReceiver = new PayResultReceiver();

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.com.google.web.load");
        intentFilter.addAction("action.pay.cancel");
        broadcastManager.registerReceiver(resultReceiver, intentFilter);

        // A popup with no products dismisses immediately and skips all content setup.
        if (popup == null || popup.getProducts() == null || popup.getProducts().size() == 0) {
            dismiss();
            return;
        }

        // The purchase label comes from the first button's content, with a fixed fallback when no
        // buttons are given.
        if (popup.getButtons() != null && popup.getButtons().size() > 0) {
            purchaseView.setText(popup.getButtons().get(0).getContent());
        } else {
            purchaseView.setText("领取豪礼");
        }
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getContext());
        layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productList.setLayoutManager(layoutmanager);
        // The adapter starts with no data; buildProductButtons fills it with the selected
        // product's guide infos.
        productAdapter = new ProductAdapter(getContext(), null);
        productList.setAdapter(productAdapter);
        buildProductButtons();
        setupPaymentChannels();

    }

    /**
     * Rebuilds the product tabs from scratch, one TextView per product, each tagged with its index
     * and given the tv_title id so the shared click listener routes taps to selectProduct. A
     * product flagged selected gets the highlight style and feeds the adapter. If several are
     * flagged the last one wins, and if none is, selectedProduct stays null and pay will refuse to
     * run.
     */
    public final void buildProductButtons() {

        typeLayout.removeAllViews();
        for (int i = 0; i < popup.getProducts().size(); i++) {
            Product p = popup.getProducts().get(i);
            TextView view = new TextView(context);
            if (p.isIs_selected()) {
                selectedProduct = p;
                view.setTextColor(0xFFFF5B00);
                view.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_select);
                productAdapter.setData(p.getGuide_infos());
            } else {
                // Unselected tabs take a background by position: with three products and the
                // middle one selected, index 0 gets the left image and index 2 the right one; a
                // lone product at index 0 takes the left image.
                if (i == 0) {
                    view.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_left);
                } else if (i == popup.getProducts().size() - 1) {
                    view.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_right);
                } else {
                    view.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_center);
                }
                view.setTextColor(0xFFBD702C);

            }
            view.setText(p.getName());
            // Each tab is 87 by 50 dp, converted to pixels.
            view.setWidth(DisplayHelper.dp2px(87));
            view.setHeight(DisplayHelper.dp2px(50));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
            view.setId(R.id.tv_title);
            view.setOnClickListener(clickListener);
            view.setTag(i);
            // Top padding is in raw pixels, unlike the dp-based size above.
            view.setPadding(0,20,0,0);
            typeLayout.addView(view);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Product tabs share the tv_title id, so the last branch handles every tab tap.
            if (view.getId() == R.id.rl_pay) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "app_first_recharge_dialog");
                FirstRechargeDialog.this.pay();
            } else if (view.getId() == R.id.iv_close) {
                FirstRechargeDialog.this.dismiss();
            } else if (view.getId() == R.id.rl_alipay) {
                FirstRechargeDialog.this.selectChannel(false);
            } else if (view.getId() == R.id.rl_wechat) {
                FirstRechargeDialog.this.selectChannel(true);
            } else if (view.getId() == R.id.tv_title) {
                selectProduct(view);
            }
        }
    };

    /**
     * Refuses to start unless both a product and a channel are selected and the app for the chosen
     * channel is installed; each refusal logs its own statistical event.
     */
    public void pay() {
        if (selectedProduct == null || selectedChannel == null) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "nopaymentchannel");
            return;
        }

        if (!Util.isWeChatAppInstalled(getContext()) && selectedChannel.isWeixin()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noweixin");
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        if (!Util.isInstallAliPAy(getContext()) && selectedChannel.isAlipay()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noAlipay");
            showToast(R.string.phone_isalipayavilible);
            return;
        }

        // The presenter's answer arrives in onPayment; the fee value is passed unchanged from the
        // popup.
        showProgress();
        presenter.requestPayment(selectedChannel.getId(), selectedProduct.getId(), popup.getFee_fr());
        CallDialogManager.getInstance().closeStaleDialog();
    }

    /**
     * Matches the tapped tab by its index tag, highlights it, loads its product's guide infos, and
     * resets every other tab to its positional background. The loop index doubles as the product
     * index because buildProductButtons adds one tab per product in order.
     */
    public final void selectProduct(View view) {
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            TextView tv = (TextView) typeLayout.getChildAt(i);
            int tag = (int) tv.getTag();
            if (tag == (Integer) view.getTag()) {
                tv.setTextColor(0xFFFF5B00);
                selectedProduct = this.popup.getProducts().get(i);
                tv.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_select);
                productAdapter.setData(selectedProduct.getGuide_infos());
            } else {
                tv.setTextColor(0xFFBD702C);
                if (i == 0) {
                    tv.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_left);
                } else if (i == typeLayout.getChildCount() - 1) {
                    tv.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_right);
                } else {
                    tv.setBackgroundResource(R.mipmap.icon_firstrecharge_btn_center);
                }
            }
        }
    }

    /**
     * With no channels the payment section stays as laid out and selectedChannel stays null.
     * WeChat wins whenever present: a WeChat channel selects itself, while an Alipay channel keeps
     * the current selection, so [Alipay] alone selects Alipay and [WeChat, Alipay] keeps WeChat.
     */
    public final void setupPaymentChannels() {
        if (popup.getPayment_channels() == null || popup.getPayment_channels().size() <= 0)
            return;
        findViewById(R.id.ll_payment).setVisibility(View.VISIBLE);
        for (PaymentChannel channel : popup.getPayment_channels()) {
            if (channel.isAlipay()) {
                alipayLayout.setVisibility(View.VISIBLE);
                alipayChannel = channel;
                selectChannel(wechatLayout.isSelected());
            }
            if (channel.isWeixin()) {
                weixinChannel = channel;
                selectChannel(true);
                wechatLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors the choice onto both rows' selected state; if the matching channel was never
     * supplied, selectedChannel becomes null and pay stops.
     */
    public void selectChannel(boolean wechat) {
        wechatLayout.setSelected(wechat);
        wechatTextView.setSelected(wechat);
        alipayLayout.setSelected(!wechat);
        alipayTextView.setSelected(!wechat);
        if (wechat) {
            selectedChannel = weixinChannel;
        } else {
            selectedChannel = alipayChannel;
        }
    }

    @Override
    public BasePresenter2 createPresenter() {
        if (presenter == null) {

            presenter = new FirstRechargePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onPayment(PaymentsP p) {
        // An empty URL means a native SDK payment, chosen by which row is selected rather than by
        // selectedChannel; a non-empty URL opens a web page instead.
        if (TextUtils.isEmpty(p.getUrl())) {
            if (wechatLayout.isSelected()) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "weixinpay");
                WxPayManager.getInstance().pay(p);
            } else if (alipayLayout.isSelected()) {
                AliPayManager.getInstance().pay(p);
                RuntimeData.getInstance().addStatisticalEvent("recharge", "alipay");
            }
        } else {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
            AppFacade.getUserSession().openWeb(p.getUrl(), true);
        }

    }

    public PayResultReceiver resultReceiver = null;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("alex", "FirstRechargeDialog onDetachedFromWindow");
        // The constructor always creates and registers the receiver, so it is unregistered here.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        }

    }

    @Override
    public synchronized void dismiss() {
        // Closing also releases the presenter obtained from createPresenter.
        CallDialogManager.getInstance().closeStaleDialog();
        presenter.release();
        super.dismiss();
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("alex", "FirstRechargeDialog show");
    }

    public class PayResultReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Success shows a toast and closes the dialog; cancel only shows a toast and leaves
            // the dialog open for another try.
            if (action.equals("action.com.google.web.load")) {
                MLog.i("alex", "支付成功");
                showToast(R.string.wxpay_success);
                FirstRechargeDialog.this.dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("alex", "支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }

    }

}
