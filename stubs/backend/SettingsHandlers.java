// Part of the stand-in for the app's backend (see Backend): the identity checks of the settings,
// real-name authentication with the identity card and the real-person photo check. Nobody
// reviews here, so a check that was sent stays under review.
package backend;

import com.alibaba.fastjson.JSONObject;

public class SettingsHandlers {

    static final int NONE = 0;
    static final int PASSED = 1;
    static final int REVIEWING = 2;
    /** real_person_status as the app reads it: -1 not done, 0 under review, 1 passed, 2 refused. */
    static final int PERSON_REVIEWING = 0;
    /** The identity cards sent (records by user id: real_name, id_number, front_image, back_image). */
    static final String ID_CARDS = "id_cards";
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static void register(Backend backend) {
        backend.handle("/api/fetchIdCardStatus", req -> idCard(req, req.user()));
        backend.handle("/api/uploadIdCard", SettingsHandlers::uploadIdCard);
        backend.handle("/api/submitRealPersonAuth", SettingsHandlers::realPerson);
    }

    private static Object uploadIdCard(Req req) throws ApiException {
        JSONObject user = req.user();
        if (user.getIntValue("idcard_auth") != NONE) {
            throw new ApiException("实名认证已提交，请勿重复提交");
        }
        String name = req.str("real_name", "").trim();
        String number = req.str("id_number", "").trim().toUpperCase();
        if (name.isEmpty()) {
            throw new ApiException("请输入真实姓名");
        }
        if (!validIdNumber(number)) {
            throw new ApiException("身份证号码不正确");
        }
        if (req.str("front_image", "").isEmpty() || req.str("back_image", "").isEmpty()) {
            throw new ApiException("请上传身份证正反面照片");
        }
        JSONObject card = new JSONObject();
        card.put("real_name", name);
        card.put("id_number", number);
        card.put("front_image", req.str("front_image"));
        card.put("back_image", req.str("back_image"));
        req.store.table(ID_CARDS).put(req.userId(), card);
        user.put("idcard_auth", REVIEWING);
        return idCard(req, user);
    }

    /** The card's state, with the name and number masked (first character, first 3 and last 4 digits). */
    private static JSONObject idCard(Req req, JSONObject user) throws ApiException {
        int status = user.getIntValue("idcard_auth");
        JSONObject answer = new JSONObject();
        answer.put("status", status);
        answer.put("status_text", statusText(status));
        JSONObject card = req.store.table(ID_CARDS).get(req.userId());
        if (card != null) {
            String name = card.getString("real_name");
            String number = card.getString("id_number");
            answer.put("real_name", name.charAt(0) + "*".repeat(name.length() - 1));
            answer.put("id_number", number.substring(0, 3) + "*".repeat(number.length() - 7) + number.substring(number.length() - 4));
        }
        return answer;
    }

    /** 15 digits, or 17 digits and the check character of GB 11643. */
    static boolean validIdNumber(String number) {
        if (number.matches("\\d{15}")) {
            return true;
        }
        if (!number.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == number.charAt(17);
    }

    private static Object realPerson(Req req) throws ApiException {
        JSONObject user = req.user();
        if (user.getIntValue("real_person_status") == PASSED) {
            throw new ApiException("你已通过真人认证");
        }
        String image = req.require("image_url");
        user.put("real_person_status", PERSON_REVIEWING);
        user.put("real_person_status_text", statusText(REVIEWING));
        JSONObject answer = new JSONObject();
        answer.put("status", PERSON_REVIEWING);
        answer.put("status_text", statusText(REVIEWING));
        answer.put("image_url", image);
        return answer;
    }

    private static String statusText(int status) {
        return status == PASSED ? "已认证" : status == REVIEWING ? "审核中" : "未认证";
    }
}
