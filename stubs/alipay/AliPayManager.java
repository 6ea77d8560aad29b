// Stand-in for the app's Alipay wrapper and the Alipay SDK, which cannot be had here (a billing
// service): no payment is ever made; every order comes back unpaid, as when the user cancels it.
package alipay;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;

public class AliPayManager {

    private static final AliPayManager instance = new AliPayManager();

    public static AliPayManager getInstance() {
        return instance;
    }

    /** Reports the order unpaid ("action.pay.cancel", the broadcast the pay screens listen to). */
    public void pay(PaymentsP payments) {
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(new Intent("action.pay.cancel"));
    }
}
