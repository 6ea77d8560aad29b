/*
 * Shows a three-column grid of recharge products and the WeChat and Alipay channel rows, and turns
 * a pay tap into a payment request made through the presenter. show() registers a local broadcast
 * receiver for the payment result and asks the presenter for products. onProducts fills the grid,
 * reveals the offered channel rows and selects one. pay() checks the selection and the required
 * app before requesting payment, and onPayment then opens a returned web URL or hands the reply to
 * the chosen channel's pay manager. dismiss() unregisters the receiver. show() calls the presenter
 * field directly, so it relies on createPresenter having set it first.
 */
package com.bravatro.kiwi.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.Recharge;
import com.app.util.Util;
import com.bravatro.kiwi.R;

import alipay.AliPayManager;
import api.AppFacade;
import app.adapter.ProductAdapter;
import mvp.BasePresenter2;
import presenter.FirstRechargePresenter;
import views.PaymentView;
import wxpay.WxPayManager;

/**
 * The diamond recharge: the server's products (one chosen) and its payment channels (WeChat or
 * Alipay); paying orders the chosen product through the chosen channel's app.
 */
public class RechargeDialog extends BaseDialog implements PaymentView {

    private FirstRechargePresenter presenter;
    private final ProductAdapter adapter = new ProductAdapter(getContext(), new ArrayList<>());
    private Recharge recharge;
    private PaymentChannel weixin;
    private PaymentChannel alipay;
    /**
     * True means pay() and onPayment use the weixin channel; false means they use alipay. Only
     * selectChannel sets it.
     */
    private boolean wechatChosen;

    /**
     * The first filtered action counts as success: it shows a toast and closes the dialog. Any
     * other action, which here can only be the cancel action, shows a toast and leaves the dialog
     * open for another try.
     */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.com.google.web.load".equals(intent.getAction())) {
                showToast(R.string.wxpay_success);
                dismiss();
            } else {
                showToast(R.string.wxpay_cancel);
            }
        }
    };

    public RechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_recharge);
        RecyclerView products = findViewById(R.id.rv_products);
        products.setLayoutManager(new GridLayoutManager(context, 3));
        products.setAdapter(adapter);
        // One listener serves all four views. Any id other than close and pay is a channel row,
        // and only the WeChat row passes true, so the Alipay row selects Alipay.
        View.OnClickListener clicks = v -> {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.rl_pay) {
                pay();
            } else {
                selectChannel(v.getId() == R.id.rl_wechat);
            }
        };
        for (int id : new int[]{R.id.iv_close, R.id.rl_pay, R.id.rl_wechat, R.id.rl_alipay}) {
            findViewById(id).setOnClickListener(clicks);
        }
    }

    /**
     * The recharge's type goes with the payment request. Without a recharge, a null type is sent.
     */
    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public BasePresenter2 createPresenter() {
        // Created once and reused, so show(), pay() and the presenter callbacks all share the same
        // instance.
        if (presenter == null) {
            presenter = new FirstRechargePresenter(this);
        }
        return presenter;
    }

    @Override
    public void show() {
        super.show();
        IntentFilter filter = new IntentFilter("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        // Registration happens on every show() and is undone in dismiss(), so each open-and-close
        // cycle pairs one registration with one unregistration.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(resultReceiver, filter);
        presenter.loadProducts();
    }

    @Override
    public void dismiss() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultReceiver);
        super.dismiss();
    }

    @Override
    public void onProducts(ProductChannels products) {
        // A missing product list becomes an empty one, so the adapter never receives null.
        adapter.setData(products.getProducts() == null ? new ArrayList<>() : products.getProducts());
        if (products.getPayment_channels() == null) {
            return;
        }
        // WeChat is chosen whenever it is offered.
        for (PaymentChannel channel : products.getPayment_channels()) {
            if (channel.isWeixin()) {
                weixin = channel;
                findViewById(R.id.rl_wechat).setVisibility(View.VISIBLE);
            } else if (channel.isAlipay()) {
                alipay = channel;
                findViewById(R.id.rl_alipay).setVisibility(View.VISIBLE);
            }
        }
        // WeChat wins whenever it is offered. With channels [alipay] this selects Alipay. With no
        // known channel it also selects Alipay, and pay() then finds a null channel and shows the
        // choose toast.
        selectChannel(weixin != null);
    }

    private void selectChannel(boolean wechat) {
        wechatChosen = wechat;
        // Setting both rows together keeps exactly one of them highlighted.
        findViewById(R.id.rl_wechat).setSelected(wechat);
        findViewById(R.id.rl_alipay).setSelected(!wechat);
    }

    private void pay() {
        Product product = adapter.getSelectedProduct();
        PaymentChannel channel = wechatChosen ? weixin : alipay;
        // One toast covers both a missing product and a channel the server did not offer.
        if (product == null || channel == null) {
            showToast(R.string.recharge_choose_product);
            return;
        }
        if (wechatChosen && !Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.phone_isweixinavilible);
            return;
        }
        if (!wechatChosen && !Util.isInstallAliPAy(getContext())) {
            showToast(R.string.phone_isalipayavilible);
            return;
        }
        showProgress();
        presenter.requestPayment(channel.getId(), product.getId(), recharge == null ? null : recharge.getType());
    }

    @Override
    public void onPayment(PaymentsP p) {
        // A non-empty URL in the reply takes priority over the app payment, whichever channel was
        // chosen.
        if (!TextUtils.isEmpty(p.getUrl())) {
            AppFacade.getUserSession().openWeb(p.getUrl(), true);
        } else if (wechatChosen) {
            WxPayManager.getInstance().pay(p);
        } else {
            AliPayManager.getInstance().pay(p);
        }
    }
}
