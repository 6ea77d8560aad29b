package permissionset;

import mvp.BaseView;

public interface PermissionSettingView extends BaseView {

    /**
     * The names of the settings still to be made, in the order the screen lists them.
     */
    void showItems(String[] items);
}
