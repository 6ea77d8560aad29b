package com.braletia.chatinput;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.R;
import com.app.model.protocol.bean.Emoticon;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;

import app.sendvoice.VoiceScene;
import extension.AlbumPagerAdapter;
import input.ChatInputHelper;
import panel.PanelActions;

/**
 * The chat and comment input bar: a text box and a send button; for a chat also a hold-to-talk
 * button (voice mode), an emoticon panel and a more-panel of actions under it (setShowVoiceBtn,
 * setShowBottom turn them off), and for a chat with a user a gift button (setShowGiftBtn). While the user types (the box has the focus and the keyboard is
 * up) or a panel is open, a touch elsewhere on the screen closes them instead of reaching the
 * view below (handleTouchEvent, called from the host's dispatchTouchEvent). Sending hands the
 * text to the callback.
 */
public class ChatInput2 extends LinearLayout {

    /**
     * What the input tells its screen. Every member has a default (ChatInputHelper's), so a screen
     * overrides only what it handles.
     */
    public interface ChatInputCallback {
        /** The send button was pressed; type 0 is text, extra is unused for text. */
        default void onSend(int type, String content, String extra) {
            ChatInputHelper.onSendClick(this);
        }

        /** The keyboard was closed. */
        default void onHide() {
        }

        default void onTextChanged(CharSequence text) {
        }

        /** The bar's height changed (a panel opened or closed). */
        default void onLayoutChanged() {
        }

        /** A panel (emoticons: id el_emoticon_panel, or the more-panel) was opened. */
        default void onPanelShow(View panel) {
        }

        default void onInputClick() {
        }

        default void onKeyboardShow() {
        }

        default void onKeyboardHide() {
        }

        default void onVoiceClick() {
            ChatInputHelper.onVoiceClick(this);
        }

        /** Voice mode (hold-to-talk instead of the text box) was turned on or off. */
        default void onAudioModeChanged(boolean audioMode) {
            ChatInputHelper.onAudioModeChanged(this, audioMode);
        }

        default void onMoreClick() {
            ChatInputHelper.onMoreClick(this);
        }

        default void onEmojiPanelChanged(boolean showEmoji) {
            ChatInputHelper.onEmojiPanelChanged(this, showEmoji);
        }

        default void onEmoticonClick(EmoticonImage emoticon) {
            ChatInputHelper.onEmoticonClick(this, emoticon);
        }

        default void onGiftClick() {
            ChatInputHelper.onGiftClick(this);
        }

        default void onQuickReplyClick() {
            ChatInputHelper.onQuickReplyClick(this);
        }

        default void onCameraClick() {
            ChatInputHelper.onCameraClick(this);
        }

        default void onAlbumClick() {
            ChatInputHelper.onAlbumClick(this);
        }

        default void onVideoCallClick() {
            ChatInputHelper.onVideoCallClick(this);
        }

        default void onSendClick() {
            ChatInputHelper.onSendClick(this);
        }

        default void onRecordStart() {
        }

        default void onRecordFinish() {
        }

        default void onRecordCancel() {
        }

        default void onMediaSelected(int type, String thumbPath, String path) {
        }

        default void onViewClick(View view) {
        }
    }

    private EditText contentEdit;
    private TextView sendButton;
    private ImageView voiceButton;
    private ImageView emoticonButton;
    private ImageView moreButton;
    private ImageView giftButton;
    private ViewStub recordStub;
    private View recordButton;
    private EmoticonLayout emoticonPanel;
    private GridView morePanel;
    private ChatInputCallback callback;
    private PanelActions.PanelActionListener panelListener;
    private final List<AlbumPagerAdapter> panelActions = new ArrayList<>();
    private boolean showBottom = true;
    private boolean showVoiceBtn = true;
    private boolean showGiftBtn;
    private boolean inputting;
    private boolean audioMode;
    private VoiceScene audioFromType;
    /** The scene of the input that set one and was shown last. */
    private static VoiceScene shownAudioScene;

    public ChatInput2(Context context) {
        this(context, null);
    }

    public ChatInput2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.layout_chat_input2, this, true);
        contentEdit = findViewById(R.id.et_content);
        sendButton = findViewById(R.id.tv_send);
        voiceButton = findViewById(R.id.iv_voice);
        emoticonButton = findViewById(R.id.iv_emoticon);
        moreButton = findViewById(R.id.iv_show_bottom);
        giftButton = findViewById(R.id.iv_gift);
        recordStub = findViewById(R.id.vs_record);
        emoticonPanel = findViewById(R.id.el_emoticon_panel);
        morePanel = findViewById(R.id.gv_more_panel);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSend(0, getContent(), "");
                }
            }
        });
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                inputting = hasFocus;
                if (hasFocus) {
                    hidePanel();
                }
            }
        });
        contentEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
                if (callback != null) {
                    callback.onInputClick();
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null && s.length() > 0) {
                    callback.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAudioMode(!audioMode);
                if (callback != null) {
                    callback.onVoiceClick();
                }
            }
        });
        emoticonButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(emoticonPanel);
                if (callback != null) {
                    callback.onEmojiPanelChanged(emoticonPanel.getVisibility() == VISIBLE);
                }
            }
        });
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onGiftClick();
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(morePanel);
                if (callback != null) {
                    callback.onMoreClick();
                }
            }
        });
        emoticonPanel.setCallback(new EmoticonLayout.a() {
            @Override
            public void a(Emoticon emoticon) {
                if (contentEdit instanceof EmoticonEditText) {
                    ((EmoticonEditText) contentEdit).a(emoticon);
                }
            }

            @Override
            public void b() {
                if (contentEdit instanceof EmoticonEditText) {
                    ((EmoticonEditText) contentEdit).b();
                }
            }
        });
        if (contentEdit instanceof EmoticonEditText) {
            ((EmoticonEditText) contentEdit).setEmoticonMap(EmoticonUtil.getEmoticonMap(context));
        }
        morePanel.setAdapter(new PanelAdapter());
        morePanel.setOnItemClickListener((parent, view, position, id) -> {
            hidePanel();
            if (panelListener != null) {
                panelListener.onExtensionClick(panelActions.get(position).getKey());
            }
        });
        applyButtons();
    }

    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets the input up for a chat screen of activity (its recordings go to the app's cache,
     * where RecordButton keeps them, so path is not needed).
     */
    public void init(Activity activity, String path) {
        applyButtons();
    }

    /** The scene the hold-to-talk recordings of this input go to (VoiceRecordManager). */
    public void setAudioFromType(VoiceScene scene) {
        audioFromType = scene;
        shownAudioScene = scene;
    }

    /** Where the recordings of a hold-to-talk button without a scene of its own go. */
    public static VoiceScene getShownAudioScene() {
        return shownAudioScene;
    }

    /** The more-panel's entries; a tap tells listener the entry's key. */
    public void setPanelActions(List<AlbumPagerAdapter> actions, PanelActions.PanelActionListener listener) {
        panelActions.clear();
        if (actions != null) {
            panelActions.addAll(actions);
        }
        panelListener = listener;
        ((BaseAdapter) morePanel.getAdapter()).notifyDataSetChanged();
        applyButtons();
    }

    /**
     * The room's quick phrases, shown in a row above the input; a tap sends one as a text.
     */
    public void setHaveUsefulExpressions(List<String> phrases) {
        View old = findViewWithTag("useful_expressions");
        if (old != null) {
            removeView(old);
        }
        if (phrases == null || phrases.isEmpty()) {
            return;
        }
        LinearLayout row = new LinearLayout(getContext());
        row.setTag("useful_expressions");
        for (final String phrase : phrases) {
            TextView chip = new TextView(getContext());
            chip.setText(phrase);
            chip.setPadding(24, 12, 24, 12);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onSend(0, phrase, "");
                    }
                }
            });
            row.addView(chip);
        }
        addView(row, 0);
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    public void setContent(String content) {
        contentEdit.setText(content);
        if (content != null) {
            contentEdit.setSelection(content.length());
        }
    }

    public String getContent() {
        return contentEdit.getText().toString().trim();
    }

    public boolean isContentEmpty() {
        return TextUtils.isEmpty(getContent());
    }

    public void setBtnText(String text) {
        sendButton.setText(text);
    }

    /** The longest text the box takes. */
    public void setMaxEms(int maxLength) {
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Whether the panels under the box (emoticons and more) may open. */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        applyButtons();
    }

    /** Whether voice input is offered. */
    public void setShowVoiceBtn(boolean showVoiceBtn) {
        this.showVoiceBtn = showVoiceBtn;
        applyButtons();
    }

    /** Whether the gift button shows (a chat with a user: its tap is the callback's onGiftClick). */
    public void setShowGiftBtn(boolean showGiftBtn) {
        this.showGiftBtn = showGiftBtn;
        applyButtons();
    }

    /** True while the user types in the box. */
    public boolean isInputting() {
        return inputting;
    }

    public void showSoftInput() {
        setAudioMode(false);
        hidePanel();
        contentEdit.requestFocus();
        inputting = true;
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        if (callback != null) {
            callback.onKeyboardShow();
        }
    }

    public void hideSoftInput() {
        boolean wasInputting = inputting;
        inputting = false;
        contentEdit.clearFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
        if (wasInputting && callback != null) {
            callback.onHide();
            callback.onKeyboardHide();
        }
    }

    /** Closes the emoticon and more panels. */
    public void hidePanel() {
        boolean open = emoticonPanel.getVisibility() == VISIBLE || morePanel.getVisibility() == VISIBLE;
        emoticonPanel.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        if (open && callback != null) {
            callback.onLayoutChanged();
        }
    }

    /**
     * A touch going down outside this bar while the user types or a panel is open closes them;
     * true when it was taken for that.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        boolean panelOpen = emoticonPanel.getVisibility() == VISIBLE || morePanel.getVisibility() == VISIBLE;
        if (!inputting && !panelOpen || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect bounds = new Rect();
        getGlobalVisibleRect(bounds);
        if (bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
            return false;
        }
        if (inputting) {
            hideSoftInput();
        }
        hidePanel();
        return true;
    }

    /** The text box (it takes emoticons). */
    public EmoticonEditText getEtContent() {
        return (EmoticonEditText) contentEdit;
    }

    /** Closes the keyboard and the panels. */
    public void collapse() {
        hideSoftInput();
        hidePanel();
    }

    /**
     * A read-only chat: the box, its toggles and sending take nothing more, the keyboard stays
     * down and rootView takes the focus from the box.
     */
    public void disableInput(Activity activity, View rootView) {
        collapse();
        showBottom = false;
        showVoiceBtn = false;
        applyButtons();
        contentEdit.setEnabled(false);
        sendButton.setEnabled(false);
        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (rootView != null) {
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
        }
    }

    /** Drops the listeners; the input is not used again. */
    public void release() {
        callback = null;
        panelListener = null;
        emoticonPanel.setCallback(null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && audioFromType != null) {
            shownAudioScene = audioFromType;
        }
    }

    private void applyButtons() {
        voiceButton.setVisibility(showVoiceBtn ? VISIBLE : GONE);
        emoticonButton.setVisibility(showBottom ? VISIBLE : GONE);
        moreButton.setVisibility(showBottom && !panelActions.isEmpty() ? VISIBLE : GONE);
        giftButton.setVisibility(showBottom && showGiftBtn ? VISIBLE : GONE);
        if (!showBottom) {
            hidePanel();
        }
        if (!showVoiceBtn) {
            setAudioMode(false);
        }
    }

    private void setAudioMode(boolean on) {
        if (on == audioMode) {
            return;
        }
        audioMode = on;
        if (on) {
            hideSoftInput();
            hidePanel();
            if (recordButton == null) {
                recordButton = recordStub.inflate();
            }
        }
        contentEdit.setVisibility(on ? GONE : VISIBLE);
        sendButton.setVisibility(on ? GONE : VISIBLE);
        if (recordButton != null) {
            recordButton.setVisibility(on ? VISIBLE : GONE);
        }
        if (callback != null) {
            callback.onAudioModeChanged(on);
        }
    }

    private void togglePanel(View panel) {
        boolean show = panel.getVisibility() != VISIBLE;
        if (show) {
            setAudioMode(false);
            hideSoftInput();
        }
        emoticonPanel.setVisibility(GONE);
        morePanel.setVisibility(GONE);
        panel.setVisibility(show ? VISIBLE : GONE);
        if (callback != null) {
            if (show) {
                callback.onPanelShow(panel);
            } else {
                callback.onLayoutChanged();
            }
        }
    }

    /** The more-panel's cells: each entry's icon over its label. */
    private class PanelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return panelActions.size();
        }

        @Override
        public Object getItem(int position) {
            return panelActions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_input_panel, parent, false);
            AlbumPagerAdapter action = panelActions.get(position);
            ((ImageView) cell.findViewById(R.id.iv_icon)).setImageResource(action.getIconRes());
            ((TextView) cell.findViewById(R.id.tv_title)).setText(action.getLabelRes());
            return cell;
        }
    }
}
