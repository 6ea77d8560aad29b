package request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the payment service: its params and the version of its protocol.
 */
public abstract class BaseRequest {

    public abstract JSONObject buildParams() throws JSONException;

    public String getVersion() {
        return "1.0.0";
    }

    /** The params naming a request by its type and method, e.g. "cashier", "main". */
    public static JSONObject createParams(String type, String method) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("type", type);
        params.put("method", method);
        return params;
    }
}
