package controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseListProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the service implementations share: a call posts its fields to an api path of the backend
 * and its callback gets the JSON answer as its bean, on the main thread (null on a failure).
 */
public abstract class BaseService {

    /**
     * Posts the fields (name, value, name, value, ...) to path. A value that is null is left out,
     * a Map gives all its entries, a list answer (BaseListProtocol) asks for a page ("page": the one
     * after it, or the first when it holds no items, which is how screens ask for a refresh), any
     * other object goes as its JSON text.
     */
    protected <T> void post(String path, Class<T> type, RequestDataCallback<T> callback, Object... fields) {
        HTTPCaller.Instance().post(path, fields(fields), type, callback);
    }

    protected static List<NameValuePair> fields(Object... nameValues) {
        List<NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            String name = String.valueOf(nameValues[i]);
            Object value = nameValues[i + 1];
            if (value == null) {
                continue;
            }
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (entry.getValue() != null) {
                        list.add(new NameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
                    }
                }
            } else if (value instanceof BaseListProtocol) {
                list.add(new NameValuePair("page", String.valueOf(nextPage((BaseListProtocol) value))));
            } else if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean || value instanceof Enum) {
                list.add(new NameValuePair(name, String.valueOf(value)));
            } else {
                list.add(new NameValuePair(name, JSON.toJSONString(value)));
            }
        }
        return list;
    }

    private static int nextPage(BaseListProtocol page) {
        for (Map.Entry<String, Object> entry : ((JSONObject) JSON.toJSON(page)).entrySet()) {
            if (entry.getValue() instanceof JSONArray && !((JSONArray) entry.getValue()).isEmpty() && !"tabs".equals(entry.getKey())) {
                return page.getCurrent_page() + 1;
            }
        }
        return 1;
    }
}
