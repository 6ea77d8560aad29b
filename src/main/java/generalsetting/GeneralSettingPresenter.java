/*
 * Holds the ordered menu list that the adapter renders and sends user changes to the server
 * through updateUser. Each change is written to the menu before the request goes out. The reply
 * then either sets the server's value or resets the row to status 1, and the view is asked to
 * refresh that row. Both update methods share one parameter table and clear it before each
 * request.
 */
package generalsetting;

import android.text.TextUtils;

import api.AppFacade;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.GeneralMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mvp.BaseView;
import base.BasePresenter;

public class GeneralSettingPresenter extends BasePresenter {

    private GeneralSettingView view;
    private List<GeneralMenu> menus;
    /**
     * Shared by both update methods. It is cleared and refilled with a single key before every
     * request, so only that one field is sent.
     */
    private Hashtable<String, String> updateParams;

    public GeneralSettingPresenter(GeneralSettingView view) {
        this.view = view;
        menus = new ArrayList<GeneralMenu>();
        updateParams = new Hashtable<>();
    }

    public void addMenu(GeneralMenu menu) {
        menus.add(menu);
    }

    /**
     * Out-of-range positions give null instead of an exception. Callers rely on this to skip stale
     * positions.
     */
    public GeneralMenu getMenu(int position) {
        if (position < 0 || position >= menus.size()) {
            return null;
        }
        return menus.get(position);
    }

    /**
     * 更新指定菜单的状态并通知界面刷新
     */
    public void updateStatus(int position, int status) {
        // A position that no longer exists is ignored. Otherwise only that row is refreshed,
        // through notifyMenuChanged.
        if(getMenu(position) == null) {
            return;
        }
        getMenu(position).setStatus(status);
        view.notifyMenuChanged(position);
    }

    /**
     * 更新switch按钮状态
     */
    public void updateSwitchStatus(int position, boolean isChecked) {
        final GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        boolean checked = isChecked;
        // Checked maps to 0 and unchecked to 1, the reverse of a plain boolean-to-int, to match
        // the adapter's rule that status 0 shows as checked. For example, switching on sets status
        // 0 before the server replies.
        int status = !checked ? 1 : 0;
        menu.setStatus(status);

        updateParams.clear();
        // The menu's key is used as the server field name, and the status is sent as text, for
        // example feed_notice_status mapped to "0".
        updateParams.put(menu.getKey(), String.valueOf(menu.getStatus()));
        AppFacade.getRoomService().updateUser(updateParams, new RequestDataCallback<User>() {

            @Override
            public void dataCallback(User object) {
                if (checkCallbackData(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        // On success the server's own value for the matching field replaces the
                        // optimistic one. A key outside these five keeps the optimistic status and
                        // triggers no row refresh.
                        if (menu.getKey().equals("feed_notice_status")) {
                            updateStatus(position, object.getFeed_notice_status());
                        }else if (menu.getKey().equals("gift_svga_status")) {
                            updateStatus(position, object.getGift_svga_status());
                        }else if (menu.getKey().equals("mount_svga_status")) {
                            updateStatus(position, object.getMount_svga_status());
                        }else if (menu.getKey().equals("close_chat_matching")) {
                            updateStatus(position, object.getClose_chat_matching());
                        }else if (menu.getKey().equals("today_fate_status")) {
                            updateStatus(position, object.getToday_fate_status());
                        }
                        return;
                    }
                }
                // A rejected or unsuccessful reply resets the row to status 1, which shows the
                // switch off.
                updateStatus(position, 1);
            }
        });
    }

    /**
     * 更新特效设置
     *
     */
    public void updateSpecialEffects(int position, String type) {
        final GeneralMenu menu = getMenu(position);
        if (menu == null) {
            return;
        }
        // "vivid" gives status 0, which selects the HD label; any other type gives 1, which
        // selects smooth.
        boolean checked = TextUtils.equals(type, "vivid");
        int status = !checked ? 1 : 0;
        menu.setStatus(status);

        updateParams.clear();
        // Unlike switch updates, this sends the type string itself, not the numeric status.
        updateParams.put("special_effects_type", type);
        AppFacade.getRoomService().updateUser(updateParams, new RequestDataCallback<User>() {

            @Override
            public void dataCallback(User object) {
                if (checkCallbackData(object, true)) {
                    if (checkCallbackData(object, true)) {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.showToast(object.getError_reason());
                        }
                        if (object.isSuccess()) {

                            // On success the row follows the server's isVivid flag rather than the
                            // value that was requested.
                            if (object.isVivid()){
                                updateStatus(position, 0);
                            }else {
                                updateStatus(position, 1);
                            }
                            return;
                        }
                    }
                    // An unsuccessful reply resets the row to 1 (smooth). If checkCallbackData
                    // rejects the reply, no reset happens and the optimistic status stays.
                    updateStatus(position, 1);
                }
            }
        });
    }

    public int getMenuCount() {
        return menus.size();
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
