// Stand-in for the app's WeChat Pay wrapper and the WeChat Pay SDK, which cannot be had here (a
// billing service): no payment is ever made; every order comes back unpaid, as when the user
// cancels it in WeChat.
package wxpay;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;

public class WxPayManager {

    private static final WxPayManager instance = new WxPayManager();

    public static WxPayManager getInstance() {
        return instance;
    }

    /** Reports the order unpaid ("action.pay.cancel", the broadcast the pay screens listen to). */
    public void pay(PaymentsP payments) {
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(new Intent("action.pay.cancel"));
    }
}
