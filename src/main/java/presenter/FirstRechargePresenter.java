package presenter;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;

import api.AppFacade;
import mvp.BasePresenter2;
import mvp.BaseView;
import views.PaymentView;

/**
 * Orders a recharge product: asks the server for the payment of the product through a channel
 * and hands it to the view, which pays with that channel's app (or opens the payment page).
 */
public class FirstRechargePresenter extends BasePresenter2 {

    private final PaymentView view;

    public FirstRechargePresenter(PaymentView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /** feeFrom tells the server where the offer was made (the popup's fee_fr). */
    public void requestPayment(String channelId, String productId, String feeFrom) {
        AppFacade.getRelationService().fetchPaymentsByChannel(channelId, productId, feeFrom, new RequestDataCallback<PaymentsP>(this) {
            @Override
            public void dataCallback(PaymentsP payments) {
                view.hideProgress();
                if (!checkCallbackData(payments, true)) {
                    return;
                }
                if (payments.isSuccess()) {
                    view.onPayment(payments);
                } else {
                    view.showToast(payments.getError_reason());
                }
            }
        });
    }

    /** The recharge products and payment channels the server offers. */
    public void loadProducts() {
        AppFacade.getRelationService().fetchProductChannels(new RequestDataCallback<ProductChannels>(this) {
            @Override
            public void dataCallback(ProductChannels products) {
                if (checkCallbackData(products, true) && products.isSuccess()) {
                    view.onProducts(products);
                }
            }
        });
    }

    /** Ends the requests still running (the dialog closed). */
    public void release() {
        onDestroy();
    }
}
