/*
 * Lets the settings screen learn whether saving the toggle for a key succeeded.
 */
package settings;

import mvp.BaseView;

public interface SettingView extends BaseView {
    void onSaveSuccess(String key, boolean isOpen);

    void onSaveFailed(String key, boolean isOpen);
}
