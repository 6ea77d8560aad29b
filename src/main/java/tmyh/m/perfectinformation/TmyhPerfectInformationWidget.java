/*
 * Runs a profile-completion screen where the user sets nickname, age, sex, avatar and an optional
 * invitation code, then submits them through PerfectInformationPresenter, which calls goHome.
 * Edits are stored on the user object returned by presenter.getUser(); the runtime user is bound
 * to the presenter in onAfterCreate, and the screen finishes at once if there is none. A Timer
 * task changes a shown match count every five seconds on a background thread and passes each
 * change to a Handler, which rebuilds the styled banner text. onDestroy stops the timer and drops
 * pending messages.
 */
package tmyh.m.perfectinformation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;
import cn.qqtheme.framework.widget.WheelView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import perfectinfo.PerfectInformationPresenter;
import perfectinfo.PerfectInformationView;

import mvp.BasePresenter2;
import image.ImageLoader;

import listener.NormalClickListener;

public class TmyhPerfectInformationWidget extends BaseWidget implements PerfectInformationView {
    private ImageView avatarView;

    private EditText nicknameInput;

    private TextView ageTextView;

    private AnsenTextView manTextView;

    private AnsenTextView womanTextView;

    private PerfectInformationPresenter presenter;

    private TextView randomTextView;

    private EditText invitationInput;//邀请码

    private ImageLoader mImg;

    /**
     * Written by the timer thread and read by the handler; onAfterCreate replaces this start value
     * with a number from 1000 to 1099.
     */
    private int randomCount = 1000;

    /**
     * Created in onAfterCreate before the timer is scheduled, so the first tick already has a
     * generator.
     */
    private Random r;

    private SpannableStringBuilder cs;

    public TmyhPerfectInformationWidget(Context context) {
        super(context);
    }

    public TmyhPerfectInformationWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhPerfectInformationWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_perfect_informationt_myh);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameInput = findViewById(R.id.et_nickname);
        ageTextView = findViewById(R.id.tv_age);
        manTextView = findViewById(R.id.tv_man);
        womanTextView = findViewById(R.id.tv_woman);
        randomTextView = findViewById(R.id.tv_random_text);
        invitationInput = findViewById(R.id.et_invitation_code);
    }

    private String testfff = "";
    /**
     * With no Looper argument, the Handler binds to the thread that builds this widget; message
     * 100 is the only one handled, and it rebuilds the banner.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The count is padded with two spaces before and one after, e.g. 1023 becomes
                    // "  1023 ", 7 characters.
                    testfff = String.format("  %d ", randomCount);
                    // The five-character prefix before the number means the spans start at 5; for
                    // 1023 they cover indices 5 to 12, exactly the padded number.
                    int startIndex = 5;
                    int endIndex = startIndex + testfff.length();
                    cs = new SpannableStringBuilder("为你速配到" + testfff + "位真人同城异性\n登陆后可见");
                    cs.setSpan(new ForegroundColorSpan(0xffff2e2e), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The number is shown red, at 21 density-independent pixels (the true flag),
                    // and bold.
                    cs.setSpan(new AbsoluteSizeSpan(21, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cs.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    randomTextView.setText(cs);
                    break;
            }
        }
    };
    /**
     * A cancelled Timer cannot be reused and t can be scheduled only once, so onAfterCreate must
     * schedule at most once per instance.
     */
    private Timer timer = new Timer();
    private TimerTask t = new TimerTask() {

        @Override
        public void run() {
            // nextInt(40) gives 0 to 39, so each tick changes the count by -10 to +29, an average
            // rise of 9.5 every five seconds.
            randomCount += r.nextInt(40) - 10;
            Message message = new Message();
            message.what = 100;
            // Only the message is sent from the timer thread; the view update happens in the
            // handler.
            handler.sendMessage(message);

        }

    };


    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        User user = BaseRuntimeData.getInstance().getUser();
        // With no user, the timer is cancelled before it was ever scheduled and the screen closes,
        // skipping all setup below.
        if (null == (user)) {
            timer.cancel();
            finish();
            return;
        }
        // The click handlers later read and edit the user through presenter.getUser().
        presenter.bindUser(user);
        nicknameInput.setText(user.getNickname());
        nicknameInput.requestFocus();
        // Puts the cursor after the existing nickname.
        nicknameInput.setSelection(nicknameInput.getText().toString().length());
        // An empty age text keeps the layout's own text in grey; a known age is shown in dark
        // text.
        if (TextUtils.isEmpty(user.getAge_text())) {
            ageTextView.setTextColor(0xff999999);
        } else {
            ageTextView.setText(user.getAge_text());
            ageTextView.setTextColor(0xff333333);
        }

        updateSexSelection(user.getSex());
        // mImg is created in getPresenter, which must have run before this line.
        mImg.loadWithPlaceholder(user.getAvatar_url(), avatarView, R.mipmap.icon_upload_avatar);

        if (r == null) {

            r = new Random();
        }
        // A separate Random sets the starting count from 1000 to 1099; r is kept for the per-tick
        // changes.
        randomCount = new Random().nextInt(100) + 1000;

        // First tick runs immediately (delay 0), then every 5000 ms.
        timer.schedule(t, 0, 5000);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        // Removes any tick already queued, so the handler does not touch views after destroy.
        handler.removeMessages(100);
        super.onDestroy();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_age, clickListener);
        setViewOnClick(R.id.tv_change_another_one, clickListener);
        setViewOnClick(R.id.tv_finish, clickListener);
        setViewOnClick(R.id.tv_man, clickListener);
        setViewOnClick(avatarView, clickListener);
        setViewOnClick(R.id.tv_woman, clickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (null == (presenter)) {
            presenter = new PerfectInformationPresenter(this);
        }
        mImg = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful result with request code 15 is handled; if several items come back,
        // each overwrites the avatar, so the last one wins.
        if (resultCode == Activity.RESULT_OK && requestCode == 15) {
            for (LocalMedia media : PictureSelectUtil.getSelectResult(result)) {
                String selPath = media.getPath();
                // A cropped path, when present, is used instead of the original file.
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    selPath = media.getCutPath();
                }
                MLog.i("ansen", "图片路径:" + selPath);
                mImg.load(selPath, this.avatarView);
                // A local file path is stored here, which makes submitProfile upload it before
                // saving.
                presenter.getUser().setAvatar_url(selPath);
            }
        }
    }


    /**
     * 1 selects man and 0 selects woman; any other value, such as -1 for unset, leaves both views
     * as they were.
     */
    private void updateSexSelection(int sex) {
        if (sex == 1) {
            manTextView.setSelected(true);
            womanTextView.setSelected(false);
        } else if (sex == 0) {
            manTextView.setSelected(false);
            womanTextView.setSelected(true);
        }
    }

    private void showAgePicker() {
        // Index = age - 18, so the array's first entry is age 18; e.g. a stored age of "25"
        // preselects index 7, and picking index 7 stores "25".
        String[] ages = getResources().getStringArray(R.array.array_age_string);
        List<String> agesArray = new ArrayList<>(Arrays.asList(ages));
        SinglePicker<String> picker = new SinglePicker<String>(mActivity, agesArray);
        if (!TextUtils.isEmpty(presenter.getUser().getAge())) {
            int age = Integer.parseInt(presenter.getUser().getAge());
            picker.setSelectedIndex(age - 18);
        } else {
            picker.setSelectedIndex(0);
        }
        picker.setLineSpaceMultiplier(3.0f);
        picker.setDividerColor(0xffAEAEAE);
        picker.setCancelTextColor(0xff999999);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(0xff0071FB);
        picker.setTextColor(0xff333333);
        picker.setTopLineVisible(true);
        picker.setTopLineColor(0xff999999);
        picker.setDividerConfig(new WheelView.DividerConfig().setThick(1.0f).setColor(0xff999999).setRatio(0f));
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                int age = 18 + index;
                presenter.getUser().setAge("" + age);
                ageTextView.setText(item);
                ageTextView.setTextColor(0xff333333);
                MLog.i("shizhe", "index" + index);
                MLog.i("shizhe", "age" + age);
                MLog.i("shizhe", "item" + item);
            }
        });
        picker.show();
    }

    private ConfirmDialog sexDialog = null;

    /**
     * The sex is stored before this dialog opens, so confirming only reapplies its highlight and
     * cancelling closes the dialog without undoing the choice.
     */
    private ConfirmDialog.DialogCallback sexDialogListener = new ConfirmDialog.DialogCallback() {
        @Override
        public void onConfirm(String tag) {
            updateSexSelection(presenter.getUser().getSex());
        }

        public void onInputConfirm(String edit, String tag) {

        }

        @Override
        public void onCancel(String tag) {
            DialogHelper.cancel(this, tag);
        }
    };

    public void selectAvatar() {
        PictureSelectUtil.selectAvatar();
    }

    private void showSexConfirmDialog() {
        // -1 means no sex chosen yet; the tip then warns that the chosen sex cannot be changed
        // after registration.
        if (presenter.getUser().getSex() == -1) {
            return;
        }
        String tips;
        if (presenter.getUser().getSex() == 1) {
            tips = "当前选择性别男，注册后不可更改";
        } else {
            tips = "当前选择性别女，注册后不可更改";
        }
        if (getContext() != null) {
            sexDialog = new ConfirmDialog(getContext(), sexDialogListener, tips, getString(R.string.confirm), "");
            sexDialog.show();
        }
    }

    private NormalClickListener clickListener = new NormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_change_another_one) {//试试选择其它

                presenter.randomChange();

            } else if (v.getId() == R.id.tv_age) {//年龄

                showAgePicker();

            } else if (v.getId() == R.id.tv_finish) {//完成

                submitProfile();
            } else if (v.getId() == R.id.tv_man) {//男

                // Clicking the sex already chosen returns early, so the confirm dialog is not
                // shown again.
                if (presenter.getUser().getSex() == 1) {
                    return;
                }
                updateSexSelection(1);
                presenter.getUser().setSex(1);
                showSexConfirmDialog();

            } else if (v.getId() == R.id.tv_woman) {//女

                if (presenter.getUser().getSex() == 0) {
                    return;
                }
                updateSexSelection(0);
                presenter.getUser().setSex(0);
                showSexConfirmDialog();
            } else if (v.getId() == R.id.iv_avatar) {//头像

                selectAvatar();
            }
        }
    };

    private void submitProfile() {
        String nickname = nicknameInput.getText().toString().trim();
        // Checks run in order: sex first, then the trimmed nickname; the first failure shows a
        // toast and stops the submit.
        if (presenter.getUser().getSex() < 0) {
            showToast(R.string.please_check_sex);
            return;
        }
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.nickname_not_null);
            return;
        }
        presenter.getUser().setNickname(nickname);
        // The invitation code is set only when non-blank, so an empty field leaves any earlier
        // value unchanged.
        if (!TextUtils.isEmpty(invitationInput.getText().toString().trim())) {
            presenter.getUser().setInvitation_code(invitationInput.getText().toString().trim());
        }

        // A local avatar path has to be uploaded before saving
        if (!TextUtils.isEmpty(presenter.getUser().getAvatar_url())) {
            if (presenter.getUser().getAvatar_url().startsWith("http://") || presenter.getUser().getAvatar_url().startsWith("https://")) {
                presenter.update();
            } else {
                presenter.uploadAvatarAndSave();
            }
        } else {
            // With no avatar at all, the profile is saved without one.
            presenter.update();
        }
    }

    @Override
    public void goHome() {
        // NEW_TASK with CLEAR_TASK clears the back stack, so home becomes the only screen and back
        // cannot return here.
        mActivity.goTo(presenter.homeIntent(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.finish();
    }

    @Override
    public void fillNickname(String nickname) {
        // An empty nickname is ignored and leaves the field as it was; otherwise the cursor moves
        // to the end of the new text.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameInput.setText(nickname);
            nicknameInput.setSelection(nicknameInput.getText().toString().length());
        }
    }
}
