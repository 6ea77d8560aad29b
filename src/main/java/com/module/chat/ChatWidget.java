/*
 * Chat screen on the shared chat base that replaces the default input with its own voice-record
 * area and emoticon panel. Clicks go to one of two listeners: top bar, call, gift, VIP and
 * contact-finder views go to one, and the input tools go to the other. Assistant and system chats
 * lose text input and the media tools. The record area and emoticon panel never show together,
 * because each path that opens one hides the other. Photo, image, outside touches and the
 * panel-hiding hook close both. A back press may first show a one-time notification prompt, and
 * the voice view is released on destroy.
 */
package com.module.chat;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.braletia.chatinput.EmoticonLayout;
import com.braletia.chatinput.voice.VoiceImageView;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GuideShow;
import com.app.model.protocol.bean.User;
import com.app.util.FileUtil;
import com.app.util.Util;
import com.base.chat.ChatBaseWidget;
import com.torvedor.meet.dialog.MenuDialog;
import com.torvedor.meet.dialog.OpenNoticeDialog;
import com.torvedor.meet.model.DialogMenuItem;

import java.util.ArrayList;
import java.util.List;

public class ChatWidget extends ChatBaseWidget {

    private VoiceImageView voiceImageView;
    private EmoticonLayout emoticonLayout;

    public ChatWidget(Context context) {
        super(context);
    }

    public ChatWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
	protected void onCreateContent() {
        // Assigned before the base setup is called, so the flag is already false whenever that
        // setup reads it.
        useDefaultInput = false;
        super.onCreateContent();
        voiceImageView = findViewById(R.id.iv_record_voice);
        // The voice view receives the activity and the cache directory path.
        voiceImageView.a(getActivity(), FileUtil.getCachePath());
        emoticonLayout = findViewById(R.id.el_emoticon_mqjy);

        ImageView recordICon = findViewById(R.id.iv_voice_tmyh);
        recordICon.setOnClickListener(chatClickListener);

        // INVISIBLE keeps the call button's space in the layout, so the bar does not shift in
        // simple mode.
        if (presenter.isSimpleMode())
            callButton.setVisibility(INVISIBLE);
	}

    @Override
    protected void hideInputPanels() {
        // Adds the two panels owned by this widget to whatever the base hides.
        super.hideInputPanels();
        // 隐藏录音区域和表情面板
        setVisibility(R.id.view_record_voice, GONE);
        setVisibility(R.id.el_emoticon_mqjy, GONE);
    }

    @Override
    protected void addViewAction() {
        // The emoticon and voice callbacks are attached to fields set in onCreateContent, so that
        // setup must have run first or these calls hit null fields.
        super.addViewAction();
        setViewOnClick(giftButton, viewClickListener);
        setViewOnClick(videoSvga, viewClickListener);
        setViewOnClick(giftSvga, viewClickListener);
        setViewOnClick(R.id.view_top_left, viewClickListener);
        setViewOnClick(R.id.view_top_right, viewClickListener);
        setViewOnClick(R.id.iv_voice_tmyh, chatClickListener);
        setViewOnClick(R.id.iv_chat_emoticon, chatClickListener);
        setViewOnClick(R.id.iv_finger, chatClickListener);
        setViewOnClick(R.id.iv_dice, chatClickListener);
        setViewOnClick(openVipButton, viewClickListener);
        setViewOnClick(closeTipButton, viewClickListener);
        setViewOnClick(callButton, viewClickListener);
        setViewOnClick(giftSvga, viewClickListener);
        emoticonLayout.setCallback(emoticonListener);
        voiceImageView.setVoiceListener(voiceListener);
        setViewOnClick(findContactView, viewClickListener);
        setViewOnClick(vipTipView, viewClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    @Override
    public void updateUser(final User user) {
        super.updateUser(user);
        // Stops when Util reports the activity as unusable, so no views are changed for it.
        if (!Util.isActivityUseable(getActivity()))
            return;

        // Assistant and system chats get no bottom menu, a disabled input and no voice, emoticon,
        // dice or finger buttons. Every other chat gets the more-menu icon and the emoticon,
        // image, camera, dice and finger buttons.
        if (presenter.isAssistant() || presenter.isSystemChat()) {
            hideBottomMenu();

            View rootView = findViewById(R.id.rootview);
            // chatInput can be null here, so it is checked before the input is disabled.
            if (chatInput != null) {
                chatInput.disableInput(getActivity(), rootView);
            }

            setVisibility(R.id.iv_voice_tmyh, GONE);
            setVisibility(R.id.iv_chat_emoticon, GONE);
            setVisibility(R.id.iv_dice, GONE);
            setVisibility(R.id.iv_finger, GONE);
        } else {
            setRightPic(R.mipmap.icon_right_more_black);
            setVisibility(R.id.iv_chat_emoticon, VISIBLE);
            setVisibility(imageButton, VISIBLE);
            setVisibility(cameraButton, VISIBLE);
            setVisibility(R.id.iv_dice, VISIBLE);
            setVisibility(R.id.iv_finger, VISIBLE);

        }
    }

    private void handleBackClick() {
        // 通知未打开时，提示一次打开通知
        if (getContext() != null && !NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            if (!presenter.isOpenNoticeShown() && presenter.getSystemConfig().show_open_notice_dialog) {
                presenter.markOpenNoticeShown();
                showOpenNoticeDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Does nothing when there is no context.
     */
    private void showOpenNoticeDialog() {
        if (getContext() != null) {
            OpenNoticeDialog dialog = new OpenNoticeDialog(getContext());
            dialog.show();
        }
    }

    @Override
    protected void takePhoto() {
        // Both custom panels are closed before the base opens the camera.
        setVisibility(R.id.view_record_voice, GONE);
        setVisibility(R.id.el_emoticon_mqjy, GONE);
        super.takePhoto();
    }

    @Override
    protected void selectImage() {
        // Both custom panels are closed before the base opens image selection.
        setVisibility(R.id.view_record_voice, GONE);
        setVisibility(R.id.el_emoticon_mqjy, GONE);
        super.selectImage();
    }

    /**
     * Passes each emoticon callback straight to the chat input's text field, so chatInput must be
     * set before the panel can fire.
     */
    private EmoticonLayout.a emoticonListener = new EmoticonLayout.a() {
        @Override
        public void a(com.app.model.protocol.bean.Emoticon item) {

            chatInput.getEtContent().a(item);
        }

        @Override
        public void b() {
            chatInput.getEtContent().b();
        }
    };

    private OnClickListener chatClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_voice_tmyh) {
                // The keyboard is hidden first, so it and the record area are not shown at once.
                chatInput.hideSoftInput();
                // 显示录音区域，隐藏表情面板
                setVisibility(R.id.view_record_voice, VISIBLE);
                setVisibility(R.id.el_emoticon_mqjy, GONE);
            } else if (v.getId() == R.id.iv_chat_emoticon) {
                toggleEmoticonPanel();
            } else if (v.getId() == R.id.iv_dice) {
                sendDice();
            } else if (v.getId() == R.id.iv_finger) {
                sendFinger();
            }
        }
    };

    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                handleBackClick();
            } else if (v.getId() == R.id.view_top_right) {
                // No menu without a chat user, or in system and assistant chats.
                if (presenter.getChatUser() == null || presenter.isSystemChat() || presenter.isAssistant())
                    return;
                List<DialogMenuItem> itemList = new ArrayList<>();
                itemList.add(new DialogMenuItem(getString(R.string.look_person_info), "look_person_info", -1));
                // The follow and block entries show the opposite of the user's current state. For
                // example, a followed user gets the unfollow label and a blocked user gets the
                // relieve label. Each entry also carries a key string.
                itemList.add(new DialogMenuItem(getString(presenter.getChatUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
                itemList.add(new DialogMenuItem(getString(R.string.report), "report", -1));
                itemList.add(new DialogMenuItem(getString(presenter.getChatUser().isBlacking() ? R.string.relieve : R.string.add_black_list), "change_black", -1));
                itemList.add(new DialogMenuItem(getString(R.string.cancel), "cancle", -1));
                MenuDialog dialog = new MenuDialog(getContext(), itemList);
                dialog.setListener(menuClickListener);
                dialog.show();
            } else if (v.getId() == R.id.iv_image) {
                selectImage();
            } else if (v.getId() == R.id.iv_call || v.getId() == R.id.video_svga) {
                User user = presenter.getChatUser();
                // Nothing happens without a chat user. Otherwise the call uses that user's own
                // call type.
                if (user != null) {
                    startCall(user.getCallType());
                }
            } else if (v.getId() == R.id.iv_camera) {
                takePhoto();
            } else if (v.getId() == R.id.iv_close_chat_tip) {
                // The presenter is told to close the tip, and the view is hidden right away
                // without waiting for it.
                presenter.closeChatTip();
                setVisibility(chatTipView, GONE);
            } else if (v.getId() == R.id.tv_find_weixin) {
                findContact("weixin");
            } else if (v.getId() == R.id.tv_find_qq) {
                findContact("qq");
            } else if (v.getId() == R.id.tv_find_mobile) {
                findContact("mobile");
            } else if (v.getId() == R.id.tv_open_vip) {
                presenter.getAppController().getRouter().openUrl("/m/products/vip", true);
            } else if (v.getId() == R.id.svga || v.getId() == R.id.iv_gift) {
                showGiftPanel();
            }
        }
    };

    public void toggleEmoticonPanel() {
        // An open panel closes both panels and shows the keyboard 100 ms later. A closed panel
        // hides the keyboard first and opens the panel 100 ms later, so the keyboard change and
        // the panel change are kept apart. new Handler() binds to the calling thread's Looper, so
        // this must run on a thread that has one, such as the UI thread.
        if (emoticonLayout.getVisibility() == View.VISIBLE) {
            // 如果表情面板可见，则显示输入法
            setVisibility(R.id.view_record_voice, GONE);
            setVisibility(R.id.el_emoticon_mqjy, GONE);

            // 显示输入法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInput.showSoftInput();
                }
            }, 100);
        } else {
            // 隐藏输入法
            chatInput.hideSoftInput();
            // 渲染表情面板，显示之
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(R.id.view_record_voice, GONE);
                    setVisibility(R.id.el_emoticon_mqjy, VISIBLE);
                }
            }, 100);
        }
    }

    /**
     * Left empty: this widget takes no action for these three base callbacks.
     */
    @Override
    public void onDataLoaded() {
    }

    @Override
    public void onRecordCancel() {
    }

    @Override
    public void onVideoChatStart() {
    }

    @Override
    protected void setTitle(String title) {
        // Assistant chats always show the fixed assistant string, whatever title is passed in.
        super.setTitle(presenter.isAssistant() ? getString(R.string.banban_assistant) : title);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //将不触摸到键盘界面的事件都当作点击其他区域收起键盘，通过getRawY(触摸像素点)判断
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isTouchAboveInput(ev)) {
            presenter.setInputMode("text");
            if (chatInput != null) {
                chatInput.collapse();
            }

            View emoticonView = findViewById(R.id.el_emoticon_mqjy);
            if (emoticonView.getVisibility() == View.VISIBLE) {
                setVisibility(R.id.el_emoticon_mqjy, GONE);
            }
            //显示录音区域时也隐藏
            View recordView = findViewById(R.id.view_record_voice);
            if (recordView.getVisibility() == View.VISIBLE) {
                setVisibility(R.id.view_record_voice, GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showGuide(GuideShow guideShow) {
        if (presenter.isSimpleMode()) return;
        super.showGuide(guideShow);
    }

    //判断触摸点是否在输入板上方
    private boolean isTouchAboveInput(MotionEvent ev) {
        if (null != ev) {
            // Compares the raw screen Y with the input's top edge from getLocationOnScreen.
            // Example: with the input top at 1500 px, a touch at 900 returns true and one at 1600
            // returns false. If chatInput is null, the point stays at 0, so only a raw Y below 0
            // counts as above.
            int[] point = new int[]{0, 0};
            if (chatInput != null) {
                chatInput.getLocationOnScreen(point);
            }
            if (ev.getRawY() < point[1]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The voice view is released after the base teardown.
        releaseVoiceView();
    }

    public void releaseVoiceView(){
        if (voiceImageView != null){
            // The field is set to null after release, so a repeated call does nothing.
            voiceImageView.a();
            voiceImageView = null;
        }
    }
}
