/*
 * Request definition that overrides getVersion with a fixed string and builds its parameters from
 * "sdkConfig" and "obtain" through createParams.
 */
package app.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

import request.BaseRequest;

public class SdkConfig extends BaseRequest {
    @Override
    public String getVersion() {
        return "5.0.0";
    }

    @Override
    public JSONObject buildParams() throws JSONException {
        return BaseRequest.createParams("sdkConfig", "obtain");
    }
}
