/*
 * Request definition whose buildParams returns the parameter object that createParams builds from
 * "cashier" and "main".
 */
package app.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;

public class CashierConfig extends BaseRequest {
    @Override
    public JSONObject buildParams() throws JSONException {
        return BaseRequest.createParams("cashier", "main");
    }
}
