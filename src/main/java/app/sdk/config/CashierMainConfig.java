/*
 * Request definition whose buildParams returns createParams for "cashier" and "main", the same
 * pair that CashierConfig passes.
 */
package app.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;

public class CashierMainConfig extends BaseRequest {
    @Override
    public JSONObject buildParams() throws JSONException {
        return BaseRequest.createParams("cashier", "main");
    }
}
