/*
 * Shows the menu for the User passed as the widget's param, backed by a ChatMenuPresenter that
 * getPresenter creates on first use. onAfterCreate gives the user to the presenter and only then
 * listens to the pin switch. The presenter reports back through showUser, which fills the avatar,
 * nickname, block label and switch. One click listener sends the row, clear, block and report taps
 * to the presenter, and clearing runs only after a ConfirmDialog.
 */
package t.m.y.h.m.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import chatpage.ChatMenuPresenter;
import chatpage.ChatMenuView;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * A chat's menu (TmyhChatMenuActivity, opened with the chat's user): the user (a tap opens his
 * profile), pin the chat, clear it, block and report him.
 */
public class TmyhChatMenuWidget extends BaseWidget implements ChatMenuView {

    private ChatMenuPresenter presenter;
    private CompoundButton pinSwitch;

    public TmyhChatMenuWidget(Context context) {
        super(context);
    }

    public TmyhChatMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhChatMenuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // onAfterCreate uses the presenter field with no null check, so getPresenter must have run
        // before it.
        if (presenter == null) {
            presenter = new ChatMenuPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.chat_menu_widget_tmyh);
        pinSwitch = findViewById(R.id.sw_top);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.rl_user, clickListener);
        setViewOnClick(R.id.tv_clear_chat, clickListener);
        setViewOnClick(R.id.tv_black, clickListener);
        setViewOnClick(R.id.tv_report, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        Object param = getParam();
        // Without a User param the menu closes here, before the switch listener is set, so the
        // presenter gets no user and no pin request.
        if (!(param instanceof User)) {
            finish();
            return;
        }
        presenter.setUser((User) param);
        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change that already matches presenter.isPinned() sends nothing. For example,
                // if isPinned() is true and the switch is set to true, setPinned is skipped.
                if (isChecked != presenter.isPinned()) {
                    presenter.setPinned(isChecked);
                }
            }
        });
    }

    @Override
    public void showUser(User user, boolean pinned) {
        imagePresenter.displayImage(user.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        setText(R.id.tv_nickname, user.getNickname());
        // The label follows isBlacking: a blocked user shows the unblock text and any other user
        // shows the block text.
        setText(R.id.tv_black, getString(user.isBlacking() ? R.string.chat_unblock : R.string.chat_block));
        // The switch is set only when it differs, so its change listener does not fire when
        // nothing changed.
        if (pinSwitch.isChecked() != pinned) {
            pinSwitch.setChecked(pinned);
        }
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_user) {
                presenter.openProfile();
            } else if (v.getId() == R.id.tv_clear_chat) {
                // presenter.clearChat runs only from the dialog's confirm; cancelling leaves the
                // chat as it is.
                new ConfirmDialog(getContext(), getString(R.string.chat_clear_confirm), "clear_chat", new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onConfirm(String tag, String data) {
                        presenter.clearChat();
                    }
                }).show();
            } else if (v.getId() == R.id.tv_black) {
                presenter.toggleBlock();
            } else if (v.getId() == R.id.tv_report) {
                presenter.report();
            }
        }
    };
}
