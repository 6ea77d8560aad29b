package views;

import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.ProductChannels;

import mvp.BaseView;

/** A screen that buys a product: the server's payment for the order comes back here. */
public interface PaymentView extends BaseView {
    void onPayment(PaymentsP payments);

    /** The products and channels to choose from (screens that list them). */
    default void onProducts(ProductChannels products) {
    }
}
