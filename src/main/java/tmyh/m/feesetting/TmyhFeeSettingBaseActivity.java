package tmyh.m.feesetting;

import com.app.activity.BaseActivity;

/**
 * Base of the fee settings screen: the layout's title bar over the TmyhFeeSettingWidget.
 */
public class TmyhFeeSettingBaseActivity extends BaseActivity {
}
