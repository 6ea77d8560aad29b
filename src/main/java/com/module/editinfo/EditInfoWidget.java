/*
 * Screen for editing the current user's profile: sex, a monologue of at most 50 characters with a
 * live counter, a four-column photo grid, and rows that open avatar and nickname editing.
 * onAfterCreate asks the presenter for the user, and showUserInfo fills the views from
 * presenter.getUser(). The text watcher writes accepted monologue text straight into that same
 * User object. selectedIndex carries a tapped photo position through the menu and confirm
 * listeners to the delete call, and picked images are uploaded in onImagePicked.
 */
package com.module.editinfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listener.ConfirmListener;
import com.app.model.protocol.bean.User;
import com.base.editinfo.EditInfoBaseWidget;
import com.luck.picture.lib.i.c;
import com.torvedor.meet.model.DialogMenuItem;
import com.torvedor.meet.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑用户信息
 */

public class EditInfoWidget extends EditInfoBaseWidget {
    private TextView sexTextView;
    private TextView wordLengthTextView;
    private EditText contentEditText;
    private RecyclerView recyclerView;
    private NearbyUserAdapter imageAdapter;//图片适配器
    /**
     * Position of the last tapped photo cell, kept in a field because the menu and confirm
     * callbacks that act on it do not receive it.
     */
    private int selectedIndex;

    public EditInfoWidget(Context context) {
        super(context);
    }

    public EditInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        super.onCreateContent();
        sexTextView = findViewById(R.id.tv_sex);
        wordLengthTextView = findViewById(R.id.tv_word_length);
        contentEditText = findViewById(R.id.et_content);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        imageAdapter = new NearbyUserAdapter(getContext(), presenter);
        recyclerView.setAdapter(imageAdapter);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Starts the user request only after onCreateContent has bound the views that showUserInfo
        // writes into.
        presenter.requestUserInfo();
    }

    @Override
    public void onImagesChanged(boolean isDelete) {
        // Redraws the whole grid for both additions and deletions; isDelete does not narrow the
        // update.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        contentEditText.addTextChangedListener(textWatcher);
        findViewById(R.id.rl_avatar).setOnClickListener(clickListener);
        findViewById(R.id.rl_nickname).setOnClickListener(clickListener);
        // The tag row is taken out of the layout entirely when the presenter hides tags.
        if (presenter.isHideTag()) {
            findViewById(R.id.rl_tag).setVisibility(GONE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl_avatar) {
                selectAvatar(15);
            } else if (v.getId() == R.id.rl_nickname) {
                editNickname();
            }
        }
    };

    @Override
    public void showUserInfo() {
        super.showUserInfo();
        User user = presenter.getUser();
        // A sex value of 1 shows the first label; any other value, including 0, shows the second.
        sexTextView.setText(user.getSex() == 1 ? "男" : "女");
        contentEditText.setText(user.getMonologue());
        // Counter format is the character count followed by the _50 string, the same format the
        // text watcher writes.
        wordLengthTextView.setText(user.getMonologue().length() + getString(R.string._50));
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // At 51 or more characters neither the counter nor the User changes, so the User keeps
            // the last text of 50 characters or fewer.
            if (editable.length() <= 50) {
                wordLengthTextView.setText(editable.length() + getString(R.string._50));
                presenter.getUser().setMonologue(editable.toString());
            }
        }
    };

    @Override
    public void onImageItemClick(int index) {
        selectedIndex = index;
        // An index equal to the image count is the slot past the last photo: with 3 photos, index
        // 3 opens the picker while 0 to 2 open the menu.
        if (index == presenter.getImages().size()) {
            selectImage();
        } else {
            // Order matters: dialogListener maps position 0 to viewing, 1 to deleting, and cancel
            // at 2 matches no branch.
            List<DialogMenuItem> menuItems = new ArrayList<>();
            menuItems.add(new DialogMenuItem(getString(R.string.find_big_image)));
            menuItems.add(new DialogMenuItem(getString(R.string.delete_image)));
            menuItems.add(new DialogMenuItem(getString(R.string.cancel)));
            MenuDialog menuDialog = new MenuDialog(getContext(), menuItems);
            menuDialog.setMenuItemListener(dialogListener);
            menuDialog.show();
        }
    }

    private MenuDialog.MenuItemListener dialogListener = new MenuDialog.MenuItemListener() {

        @Override
        public void onItemClick(int position, DialogMenuItem item) {
            if (position == 0) {
                showBigImage(selectedIndex);
            } else if (position == 1) {
                showConfirmDialog(confirmListener);
            }
        }
    };

    private ConfirmListener confirmListener = new ConfirmListener() {

        @Override
        public void confirm(Dialog dialog) {
            showProgress();
            presenter.deleteImage(selectedIndex);
        }
    };


    @Override
    public void onEditSuccess() {
        // The activity result is set one second later, through a Handler on the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mActivity.setResult();
            }
        }, 1000);
    }

    @Override
    public void onImagePicked() {
        super.onImagePicked();
        // Upload starts only when at least one image is selected and c.a() returns false.
        if (presenter.getSelectedImages().size()>0&&!c.a()) {
            presenter.uploadImages();
        }
    }
}
