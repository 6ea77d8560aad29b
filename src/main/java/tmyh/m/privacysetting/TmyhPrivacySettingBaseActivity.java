package tmyh.m.privacysetting;

import com.app.activity.BaseActivity;

/**
 * Base of the privacy settings screen: the layout's title bar over the TmyhPrivacySettingWidget.
 */
public class TmyhPrivacySettingBaseActivity extends BaseActivity {
}
