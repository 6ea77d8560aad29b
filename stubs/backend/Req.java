// Part of the stand-in for the app's backend (see Backend).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One call as a handler sees it: its path, its fields (query and form, or multipart with files),
 * the signed-in user (from the "sid" header) and the store.
 */
public class Req {

    public final String path;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files of a multipart call: field name to bytes, and to the file's name. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public final Store store;
    public final Backend backend;
    private final Integer userId;

    Req(String path, Store store, Backend backend, Integer userId) {
        this.path = path;
        this.store = store;
        this.backend = backend;
        this.userId = userId;
    }

    public String str(String name) {
        return params.get(name);
    }

    public String str(String name, String def) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? def : value;
    }

    public int integer(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** The field's value; refused when it is missing or empty. */
    public String require(String name) throws ApiException {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException("缺少参数：" + name);
        }
        return value.trim();
    }

    /** Whether the call carries a valid session. */
    public boolean signedIn() {
        return userId != null && store.users.containsKey(userId);
    }

    /** The signed-in user's id; refused (error_code 401) without a session. */
    public int userId() throws ApiException {
        if (!signedIn()) {
            throw new ApiException(401, "请先登录");
        }
        return userId;
    }

    /** The signed-in user's record (private fields included). */
    public JSONObject user() throws ApiException {
        return store.users.get(userId());
    }

    /**
     * One page of items under listKey, by the fields page (from 1) and per_page (20), with
     * current_page, total_page and total_entries.
     */
    public JSONObject page(List<?> items, String listKey) {
        int perPage = Math.max(1, integer("per_page", 20));
        int total = items.size();
        int totalPage = Math.max(1, (total + perPage - 1) / perPage);
        int page = Math.max(1, integer("page", 1));
        int from = Math.min(total, (page - 1) * perPage);
        JSONObject answer = new JSONObject();
        answer.put(listKey, items.subList(from, Math.min(total, from + perPage)));
        answer.put("current_page", page);
        answer.put("total_page", totalPage);
        answer.put("total_entries", total);
        return answer;
    }
}
