/*
 * Hosts the phone-number login widget on top of PhoneLoginBaseActivity and shows the screen full
 * screen.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginBaseActivity;
import com.module.phonelogin.PhoneLoginWidget;

import tmyh.m.assemble.R;

public class TmyhPhoneLoginActivity extends PhoneLoginBaseActivity {

    public PhoneLoginWidget phoneLoginWidget = null;

    /**
     * Forwards the user to the widget's completeLogin. It does nothing until onCreateWidget has
     * assigned phoneLoginWidget.
     */
    public void updateUser(User user) {
        if (phoneLoginWidget != null) {
            phoneLoginWidget.completeLogin(user);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonelogin_tmyh);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.fullScreen(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        phoneLoginWidget = findViewById(R.id.widget_phonelogin);
        // start takes no argument here; the activity is passed separately through setWidgetView
        // right after.
        phoneLoginWidget.start();
        phoneLoginWidget.setWidgetView(this);
        return phoneLoginWidget;
    }

}
