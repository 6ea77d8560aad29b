/*
 * Drives a video goddess application screen. A presenter loads the user, and bindUser uses it to
 * render the apply button, an optional top tip and four requirement status labels; taps on those
 * labels route to the presenter's actions. The user field stays null until the first bindUser, so
 * taps before then are ignored. The first resume loads at once and later resumes wait a second. A
 * submit response, image uploads from the picker result and both tip dialogs feed back into the
 * same screen, and both dialogs call finish on confirm.
 */
package com.dalvebex.p2p.videogoddess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ConfirmDialog.DialogCallback;
import com.app.dialog.DialogHelper;
import com.app.dialog.MessageDialog;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.p2pvideo.R;

import java.util.List;

import videogoddess.VideoGoddessPresenter;
import videogoddess.VideoGoddessView;

import mvp.BasePresenter2;

import listener.ConfirmListener;
import listener.NormalClickListener;

/**
 * 我的女神申请界面
 */
public class TmyhVideoGoddessWidget extends BaseWidget implements VideoGoddessView {

    private AnsenTextView realAuthStatusView;
    private AnsenTextView avatarStatusView;
    private AnsenTextView coverVideoStatusView;
    private AnsenTextView albumStatusView;
    /**
     * Cleared by the first bindUser; onResume reads it to choose a 0 ms or 1000 ms delay before
     * loading.
     */
    private boolean initialLoad = true;
    /**
     * Last user passed to bindUser; while it is null, clickListener drops every tap.
     */
    private User user;

    private VideoGoddessPresenter presenter;

    public TmyhVideoGoddessWidget(Context context) {
        super(context);
    }

    public TmyhVideoGoddessWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhVideoGoddessWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the presenter on first call and reuses it; onResume, the click handlers and
     * refreshAvatarStatus read the field directly, so they expect this to have run first.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new VideoGoddessPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.video_tmyhgoddess_widget);
        avatarStatusView = findViewById(R.id.tv_avatar_status);
        realAuthStatusView = findViewById(R.id.tv_real_auth_status);
        coverVideoStatusView = findViewById(R.id.tv_cover_video_status);
        albumStatusView = findViewById(R.id.tv_album_status);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        //首次立即加载，之后延迟1秒加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is built without a looper argument, so it posts to the looper of the
                // thread that called onResume.
                presenter.loadData();
            }
        }, initialLoad ? 0 : 1000);
    }

    @Override
    public void bindUser(User user) {
        initialLoad = false;
        this.user = user;
        // Status 0 puts the server's status text on the apply button and 1 hides the button; any
        // other value swaps the button for the top tip when tips exist, or shows the button and
        // hides the tip otherwise.
        if (user.getVideo_goddess_status() == 0) {
            setText(R.id.tv_video_goddess, user.getVideo_goddess_status_text());
        } else if (user.getVideo_goddess_status() == 1) {

            setVisibility(R.id.tv_video_goddess, View.GONE);
        } else {
            if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {
                setVisibility(R.id.tv_video_goddess, View.GONE);
                setVisibility(R.id.tv_top_tip, View.VISIBLE);
                setText(R.id.tv_top_tip, user.getVideo_goddess_tips());
            } else {
                setVisibility(R.id.tv_video_goddess, View.VISIBLE);
                setVisibility(R.id.tv_top_tip, View.GONE);
            }
        }
        // All four requirement labels are redrawn the same way, each from its own status code.
        updateStatusView(user.getReal_person_status(), realAuthStatusView);
        updateStatusView(user.getAvatar_status(), avatarStatusView);
        updateStatusView(user.getCover_status(), coverVideoStatusView);
        updateStatusView(user.getAlbum_status(), albumStatusView);

        // The same tips also open a confirm dialog whose confirm finishes the screen, so a user
        // with tips sees both the top tip and this dialog.
        if (!TextUtils.isEmpty(user.getVideo_goddess_tips())) {

            new ConfirmDialog(getContext(), tipDialogListener, user.getVideo_goddess_tips(), "知道了", "").show();
        }
    }

    /**
     * Text and colour start as "unfinished" with 0xFFEA2121. Case 1 gives "completed" and case 0
     * gives "under review", each with its own colour; case 2 changes only the text to "review
     * failed", and -1 keeps both defaults. Any other code, e.g. 3, keeps "unfinished" but takes
     * the 0xFF999999 colour of case 1. One value sets both stroke and text colour, and the label
     * is made visible.
     */
    public void updateStatusView(final int status, AnsenTextView textView) {
        int colorId = 0xFFEA2121;
        String statusStr = "未完成";
        switch (status) {
            case 1:
                statusStr = "已完成";
                colorId = 0xFF999999;
                break;
            case 0:
                colorId = 0xFFEF972C;
                statusStr = "审核中";
                break;
            case 2:
                statusStr = "审核失败";
                break;
            case -1:
                //未完成
                break;
            default:
                colorId = 0xFF999999;
                break;
        }
        textView.setStrokeColor(colorId);
        textView.setText(statusStr);
        textView.setTextColor(colorId);
        textView.a();
        textView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onSubmitResponse(BaseProtocol baseProtocol) {
        // An error reason opens a message dialog whose confirm finishes the screen.
        if (!TextUtils.isEmpty(baseProtocol.getError_reason())) {
            showTipDialog(baseProtocol.getError_reason());
        }
        // Runs whatever the response holds, so the button reads "under review" even after an
        // error.
        setText(R.id.tv_video_goddess, "审核中");
    }

    public void showTipDialog(String tip) {
        MessageDialog dialog = new MessageDialog(getContext(), tip);
        dialog.setConfirmText(getString(R.string.got_it));
        dialog.setConfirmListener(confirmListener);
        dialog.show();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_avatar_status, clickListener);
        setViewOnClick(R.id.tv_real_auth_status, clickListener);
        setViewOnClick(R.id.tv_cover_video_status, clickListener);
        setViewOnClick(R.id.tv_album_status, clickListener);
        setViewOnClick(R.id.tv_video_goddess, clickListener);
    }


    private NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (user == null) {
                return;
            }
            if (v.getId() == R.id.tv_avatar_status) {

                // Only a completed avatar (status 1) blocks the upload, and it does so silently;
                // every other code opens the upload.
                if (user.getAvatar_status() == 1) {
                    //已完成
                    return;
                }
                presenter.getActions().openAvatarUpload();
            } else if (v.getId() == R.id.tv_real_auth_status) {

                // showStatusToast stops navigation only for status 1 and 0, so a failed (2) or
                // unfinished (-1) item reopens its flow.
                if (showStatusToast(user.getReal_person_status(), user.getReal_person_status_text())) return;
                //跳转到真人认证界面
                presenter.getActions().openRealAuth();
            } else if (v.getId() == R.id.tv_cover_video_status) {

                if (showStatusToast(user.getCover_status(), user.getCover_status_text())) return;
                //跳转到拍摄封面界面
                presenter.getActions().openCoverVideo();
            } else if (v.getId() == R.id.tv_album_status) {
                //跳转到上传相册界面
                if (user.getAlbum_status() == 1) {
                    //已通过

                    showToast(user.getAlbum_status_text());
                    return;
                }
                // Unlike the real-person and cover checks, album status 0 does not block here;
                // only status 1 returns earlier, with a toast of its status text.
                presenter.getActions().openAlbum();

            } else if (v.getId() == R.id.tv_video_goddess) {
                // Reads the presenter's user rather than the bound field. Status 0 means the
                // application is already submitted, so only a toast appears; any other status
                // submits a new application.
                if (presenter.getUser().getVideo_goddess_status() == 0) {
                    showToast("已提交审核，正在火速审核中");
                } else {
                    presenter.applyVideoGoddess();
                }


            }
        }
    };

    /**
     * Confirm finishes the screen, cancel does nothing, and close is handed to DialogHelper.
     */
    private DialogCallback tipDialogListener = new DialogCallback() {

        @Override
        public void onConfirm(String from, String data) {
            finish();
        }

        @Override
        public void onCancel(String from) {

        }

        @Override
        public void onClose(String from) {
            DialogHelper.onClose(this, from);
        }

    };


    /**
     * Returns true, after a toast, when the caller must stop: status 1 shows a fixed "completed"
     * text and status 0 shows the server's statusText. Any other code returns false with no toast.
     */
    private boolean showStatusToast(int status,String statusText) {
        if (status == 1) {
            //已通过
            showToast("已完成");
            return true;
        } else if (status == 0) {
            //待审核
            showToast(statusText);
            return true;
        }
        return false;
    }

    /**
     * Redraws only the avatar label, reading the status from the presenter's user rather than the
     * bound field.
     */
    @Override
    public void refreshAvatarStatus() {

        updateStatusView(presenter.getUser().getAvatar_status(), avatarStatusView);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 15 are handled; all others are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //选择图片后的处理
                case 15:
                    List<LocalMedia> selectList = PictureSelectUtil.getSelectResult(data);

                    // Each selected item is uploaded on its own, using the cropped path when one
                    // exists and the original path otherwise; an empty selection uploads nothing.
                    for (LocalMedia media : selectList) {
                        String path = media.getPath();

                        if (!TextUtils.isEmpty(media.getCutPath())) {
                            path = media.getCutPath();
                        }
                        MLog.i("morven", "图片路径:" + path);
                        presenter.uploadImage(path);
                    }

                    break;
            }
        }
    }

    /**
     * Used by showTipDialog, so confirming the error dialog finishes the screen.
     */
    private ConfirmListener confirmListener = new ConfirmListener() {
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };
}
