/*
 * Fills the account settings screen through an AccountSettingPresenter that getPresenter creates
 * on first use. Each onResume asks the presenter for the user again, and the presenter passes the
 * server's reply to showUser. Because of this, a state changed on the binding or verification
 * screens appears when the user returns. Row taps open the router's screens, and signing out runs
 * presenter.logout only after a MessageDialog is confirmed.
 */
package tmyh.m.accountsetting;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import listener.ConfirmListener;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Account and security: the account id, the phone binding, the identity and real-person checks
 * with their states, and signing out (after a confirmation).
 */
public class TmyhAccountSettingWidget extends BaseWidget implements AccountSettingView {

    private AccountSettingPresenter presenter;

    public TmyhAccountSettingWidget(Context context) {
        super(context);
    }

    public TmyhAccountSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhAccountSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AccountSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_account_setting_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_bind_phone, clickListener);
        setViewOnClick(R.id.rl_realname, clickListener);
        setViewOnClick(R.id.rl_living, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, not just once, so the id and check states follow the
        // server after any screen this one opened.
        presenter.loadUser();
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_bind_phone) {
                presenter.getRouter().openBindMobile();
            } else if (v.getId() == R.id.rl_realname) {
                presenter.getRouter().openRealNameAuth("normal_verify");
            } else if (v.getId() == R.id.rl_living) {
                presenter.getRouter().openLivingCertif();
            } else if (v.getId() == R.id.tv_logout) {
                MessageDialog dialog = new MessageDialog(getContext(), getString(R.string.logout_confirm));
                dialog.setConfirmText(getString(R.string.confirm));
                dialog.setCancelText(getString(R.string.cancel));
                dialog.setConfirmListener(new ConfirmListener() {
                    @Override
                    public void confirm(Dialog dialog) {
                        // Logout runs only when the dialog is confirmed; cancelling does nothing.
                        presenter.logout();
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void showUser(User user) {
        setText(R.id.tv_account_id, String.valueOf(user.getId()));
        // idcard_auth 1 shows certified and 2 shows under review; any other value, e.g. 0, shows
        // not certified.
        setText(R.id.tv_realname_status, getString(user.getIdcard_auth() == 1 ? R.string.certified
                : user.getIdcard_auth() == 2 ? R.string.reviewing : R.string.not_certified));
        // A real-person status of -1 shows not certified; any other value shows the text that came
        // with the user.
        setText(R.id.tv_living_status, user.getReal_person_status() == -1 ? getString(R.string.not_certified) : user.getReal_person_status_text());
    }
}
