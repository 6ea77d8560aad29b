/*
 * Builds a chat input bar as a FrameLayout. The constructor picks one of five layouts from the
 * initialViewStyle attribute, looks up its child views (any of which a layout may omit, hence the
 * null-tolerant helpers), and wires one shared click listener plus text, editor, switch and
 * emoticon listeners. Bottom panels for emoticons, the more-actions grid, useful expressions and
 * voice sit inside rlBottom. They are opened through switchPanel and closed through
 * hidePanel/hidePanelAnimated, which animate rlBottom's height and change the window's soft-input
 * mode. Keyboard visibility arrives only from KeyboardLayout's listener, which updates
 * keyboardShowing and moves currentMode between defaultMode and panelMode; isPanelActive,
 * handleTouch and the delayed onPanelHidden notifications read that shared state. Text, panel
 * events and item taps go out through ChatInputCallback, and release detaches the listeners and
 * removes the inflated views.
 */
package com.braletia.chatinputau;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.EmoticonEditText;
import com.braletia.chatinput.EmoticonLayout;
import com.braletia.chatinputau.keyboard.KeyboardLayout;
import com.braletia.chatinputau.tagflow.FlowLayout;
import com.braletia.chatinputau.tagflow.UsefulExpressionsLayout;
import com.braletia.chatinputau.tagflow.TagAdapter;
import com.braletia.chatinputau.voice.VoiceButton;
import com.braletia.chatinputau.voice2.VoiceTmyhView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Emoticon;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import adapter.MorePanelAdapter;
import adapter.UsefulExpressionsAdapter;

import model.MorePanelItem;

import listener.VoiceListener;

/**
 * Registers itself as a layout-change listener on the inflated view in bindListeners and removes
 * itself in release; the callback body performs no work.
 */
public class ChatInput extends FrameLayout implements View.OnLayoutChangeListener {
    /**
     * Height in pixels given to rlBottom when the emoticon panel opens, converted once at
     * construction from 220dp.
     */
    public int emoticonPanelHeight = DisplayHelper.dp2px(220);

    public View inflatedView;

    public EmoticonEditText etContent;//内容输入编辑框

    public RelativeLayout usefulExpressionsContainer;//快捷回复内容布局
    public AnsenTextView atvUsefulExpressionsMore;//快捷回复点击展开

    public RelativeLayout rlBottom;//聊天输入区域底部布局
    public VoiceButton btnVoice;//录制语音按钮
    public VoiceTmyhView audioPanel;//录制语音view

    public SVGAImageView svgaTopic; // 话题值


    public ImageView ivVoice;//切换语音按钮
    public ImageView ivEmoticon;//切换表情按钮
    public ImageView ivShowBottom;//切换底部更多按钮
    public TextView tvSend;//发送按钮
    public AnsenLinearLayout allEtContentContainer;//edittext、语音按钮布局
    public GridView gvMorePanel;//更多布局
    public EmoticonLayout emoticonPanel;//表情布局
    public RecyclerView rvUsefulExpressions;//快捷回复列表
    public TagAdapter<String> tagAdapter;//常用语标签适配器
    public UsefulExpressionsAdapter usefulExpressionsAdapter;//快捷回复具体内容适配器
    public UsefulExpressionsLayout usefulExpressionsPanel;//常用语布局

    public SwitchButton sbBarrageSwitch;//弹幕按钮

    public MorePanelAdapter moreAdapter;


    /**
     * Height for the more-actions grid when its adapter holds more than four items;
     * smallPanelHeight is used otherwise (see onShowBottomToggle).
     */
    public int largePanelHeight = DisplayHelper.dp2px(160);

    public int smallPanelHeight = DisplayHelper.dp2px(100);

    /**
     * Height rlBottom takes when onVoiceClick opens the voice panel.
     */
    public int voicePanelHeight = DisplayHelper.dp2px(165);

    /**
     * Duration in milliseconds of the height animations that open and close rlBottom.
     */
    public int animationDuration = 100;//动画移动的时间


    /**
     * Written only by the KeyboardLayout listener in bindListeners; switchPanel, handleTouch,
     * onVoiceToggleShow and hideInputAndPanels branch on it.
     */
    public boolean keyboardShowing = false;//键盘是否显示
    public List<String> usefulExpressions;//快捷回复内容
    public KeyboardLayout keyboardLayout;

    /**
     * Shared by every send path (send button, IME send action, quick-reply items, tag taps), so a
     * send within this many milliseconds of the last accepted one is dropped by isDoubleClick.
     */
    public static long clickIntervalMillis = 800;  //点击间隔时间
    public long lastClickTime;  //上次点击时间

    public boolean showBottom = true;//是否显示展开更多的功能按钮
    public boolean showVoiceBtn = true;//是否显示语音按钮

    /**
     * Together with sceneId forms the storage key for draft text; -1 means loadContent has not
     * run, and saveContent then does nothing.
     */
    public int sceneType = -1;//对话场景
    public int sceneId = -1;//对话场景id

    public ChatInputCallback callback;

    /**
     * Mode markers whose values are only compared: currentMode moves to panelMode when the
     * keyboard opens from defaultMode and back when it closes.
     */
    public int defaultMode = 1;
    public int panelMode = 2;

    public int currentMode = defaultMode;

    public ChatInput(Context context) {
        this(context, null);

    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Any initialViewStyle other than 1 to 4, including the -1 returned when the attribute is
     * absent, falls through to the default layout. Layout variants may leave out views, so lookups
     * can yield null; keyboard_layout is dereferenced without a check in bindListeners, so each
     * layout must contain it.
     */
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChatInput2);
        int initialViewStyle = ta.getInt(R.styleable.ChatInput2_initialViewStyle, -1);
        int layoutId;
        switch (initialViewStyle) {
            case 0:
            default:
                layoutId = R.layout.layout_chat_input_default_au;
                break;
            case 1:
                layoutId = R.layout.layout_chat_input_live_au;
                break;
            case 2:
                layoutId = R.layout.layout_chat_input_dynamic_au;
                break;
            case 3:
                layoutId = R.layout.layout_chat_input_group_au;
                break;
            case 4:
                layoutId = R.layout.layout_chat_input_service_au;
                break;
        }

        // Attaches the chosen layout to this FrameLayout, so findViewById on this view or on
        // inflatedView reaches the same children.
        inflatedView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        etContent = inflatedView.findViewById(R.id.et_content);
        allEtContentContainer = inflatedView.findViewById(R.id.all_et_content_container);
        ivVoice = findViewById(R.id.iv_voice);
        btnVoice = findViewById(R.id.btn_voice);
        emoticonPanel = inflatedView.findViewById(R.id.el_emoticon_panel);
        ivEmoticon = findViewById(R.id.iv_emoticon);
        tvSend = findViewById(R.id.tv_send);
        ivShowBottom = findViewById(R.id.iv_show_bottom);
        gvMorePanel = findViewById(R.id.gv_more_panel);
        sbBarrageSwitch = findViewById(R.id.sb_barrage_switch);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        atvUsefulExpressionsMore = findViewById(R.id.atv_useful_expressions_more);
        rvUsefulExpressions = findViewById(R.id.rv_useful_expressions);
        usefulExpressionsContainer = findViewById(R.id.rl_useful_expressions_container);

        usefulExpressionsPanel = findViewById(R.id.uel_useful_expressions_panel);

        rlBottom = findViewById(R.id.rl_bottom);
        audioPanel = findViewById(R.id.rl_audio_panel);
        svgaTopic = findViewById(R.id.svga_topic);

        // panelViews is filled before listeners are bound, because the keyboard listener and the
        // click paths scan it.
        initPanelArray();
        bindListeners();


        ta.recycle();
    }


    /**
     * Registers handlers on whichever views the layout contains; views it lacks are skipped by the
     * Safe helpers.
     */
    public void bindListeners() {
        inflatedView.addOnLayoutChangeListener(this);
        setClickListenerSafe(ivShowBottom, clickListener);
        setClickListenerSafe(tvSend, clickListener);
        setClickListenerSafe(ivEmoticon, clickListener);
        setClickListenerSafe(atvUsefulExpressionsMore, clickListener);
        setClickListenerSafe(ivVoice, clickListener);
        setClickListenerSafe(etContent, clickListener);
        setClickListenerById(R.id.svga_topic, clickListener);

        if (emoticonPanel != null) {
            emoticonPanel.setCallback(emoticonCallback);
        }

        if (etContent != null) {
            etContent.addTextChangedListener(textWatcher);
            etContent.setOnEditorActionListener(editorActionListener);
            etContent.setOnLayoutComplete(layoutCompleteListener);
        }

        if (sbBarrageSwitch != null) {
            sbBarrageSwitch.setOnCheckedChangeListener(checkedChangeListener);
        }

        // Closing the keyboard while in panelMode reports onPanelHidden only if no bottom panel is
        // visible. Example: switchPanel with the keyboard open makes the panel visible before
        // hiding the keyboard, so when this fires findVisiblePanel returns that panel and no
        // hidden event is sent, while currentMode still returns to defaultMode.
        keyboardLayout.setKeyboardListener(new KeyboardLayout.KeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean isActive, int realKeyboardHeight) {
                keyboardShowing = isActive;
                if (currentMode == panelMode && !isActive) {
                    if (null != callback && null == findVisiblePanel()) {
                        callback.onPanelHidden();
                    }

                    currentMode = defaultMode;
                } else if (currentMode == defaultMode && isActive) {
                    currentMode = panelMode;
                }
            }
        });


        // Shortcut icons some layouts show directly; their taps go through clickListener to the
        // more-panel adapter's listener as type strings.
        setClickListenerById(R.id.iv_camera, clickListener);
        setClickListenerById(R.id.iv_image, clickListener);
        setClickListenerById(R.id.iv_call, clickListener);
        setClickListenerById(R.id.iv_gift, clickListener);
        setClickListenerById(R.id.atv_common_words, clickListener);
        setClickListenerById(R.id.iv_send_redpacket, clickListener);
    }

    /**
     * emoji编辑框监听
     */
    public EmoticonEditText.EmoticonEditTextListener layoutCompleteListener = new EmoticonEditText.EmoticonEditTextListener() {
        // Forwards each completed text layout of the edit field to the callback, without passing
        // the layout itself.
        @Override
        public void onLayoutComplete(Layout layout) {
            if (callback != null) {
                callback.onLayoutComplete();
            }
        }
    };

    public EmoticonEditText getEtContent() {
        return etContent;
    }

    /**
     * 让光标在尾部
     */
    public void moveCursorToEnd() {
        // The caret moves only when there is text; an empty field keeps its current selection.
        if (etContent.getText() != null) {
            if (etContent.getText().length() > 0) {
                etContent.setSelection(etContent.getText().length());
            }
        }
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(ChatInputCallback callback) {
        this.callback = callback;
    }

    public boolean haveSwitchButton = false;

    /**
     * The flag is stored even when the layout has no barrage switch, so getHaveSwitchButton
     * reports the request rather than what is on screen.
     */
    public void setHaveSwitchButton(boolean isHave) {
        this.haveSwitchButton = isHave;
        if (null == sbBarrageSwitch) {
            return;
        }
        setVisibilitySafe(sbBarrageSwitch, isHave ? View.VISIBLE : View.GONE);
    }

    public boolean getHaveSwitchButton() {
        return haveSwitchButton;
    }

    /**
     * Layouts with the VoiceTmyhView panel initialise it; otherwise the call goes to btnVoice,
     * which must then exist.
     */
    public void initVoice(Activity activity, String path) {
        if (audioPanel != null) {
            audioPanel.init(activity, path);
            return;
        }
        btnVoice.init(activity, path);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        if (audioPanel != null) {
            audioPanel.setVoiceListener(voiceListener);
            return;
        }
        btnVoice.setVoiceListener(voiceListener);
    }

    /**
     * Acts only on btnVoice; after release has nulled it the call does nothing.
     */
    public void stopVoiceRecord() {
        if (btnVoice != null) {
            btnVoice.stopRecord();
        }
    }

    /**
     * Returns true for a call within clickIntervalMillis of the last accepted one and leaves
     * lastClickTime unchanged, so the window is measured from the last accepted call. Example:
     * accepted at 1000, then calls at 1500 (500 < 800, rejected) and 1900 (900, accepted and
     * recorded).
     */
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < clickIntervalMillis) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }

    }

    public final boolean isViewSelected(View view) {
        return view != null && view.isSelected();
    }

    public final boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * True makes the field unfocusable; false makes it focusable in touch mode and requests focus.
     * hideKeyboard and switchPanel pass their own flags through with this meaning.
     */
    public final void setInputFocusable(boolean soft) {
        etContent.setFocusable(!soft);
        etContent.setFocusableInTouchMode(!soft);
        if (!soft) {
            etContent.requestFocus();
        }
    }

    /**
     * Four fixed slots in the order emoticon, more grid, useful expressions, voice; a slot stays
     * null when the layout lacks that panel, and isViewVisible treats null as hidden, so every
     * scan tolerates gaps and findVisiblePanel returns the first visible panel in this order.
     */
    public View[] panelViews;

    public final void initPanelArray() {
        panelViews = new View[4];

        if (null != emoticonPanel) {
            panelViews[0] = emoticonPanel;
        }

        if (null != gvMorePanel) {
            panelViews[1] = gvMorePanel;
        }

        if (null != usefulExpressionsPanel) {
            panelViews[2] = usefulExpressionsPanel;
        }

        if (null != audioPanel) {
            panelViews[3] = audioPanel;
        }
    }

    /**
     * These helpers let every access tolerate the views a layout variant leaves out.
     */
    public final void setVisibilitySafe(View view, int visibility) {
        if (null == view) {
            return;
        }
        view.setVisibility(visibility);
    }

    public final void setSelectedSafe(View view, boolean selected) {
        if (null == view) {
            return;
        }
        view.setSelected(selected);
    }

    public final void setClickListenerSafe(View view, OnClickListener listener) {
        if (null == view) {
            return;
        }
        view.setOnClickListener(listener);
    }

    public final void setClickListenerById(int id, OnClickListener listener) {
        setClickListenerSafe(findViewById(id), listener);
    }

    /**
     * Writes soft-input mode value 48 to the window before opening. Animated, rlBottom grows from
     * 0 to panelHeight; immediate, the height is set at once and the keyboard is hidden with
     * hideKeyboard(false), which keeps the field focusable and focused. switchPanel uses the
     * immediate form while the keyboard is open.
     */
    public final void showPanel(boolean animate, long duration, View panel, int panelHeight) {
        // 面板需要展开
        setLayoutHeightFlag(48);
        if (animate) {
            animatePanelIn(panel, panelHeight, duration);
        } else {
            ViewGroup.LayoutParams layoutParams = this.rlBottom.getLayoutParams();
            layoutParams.height = panelHeight;
            this.rlBottom.setLayoutParams(layoutParams);
            setVisibilitySafe(this.rlBottom, View.VISIBLE);
            setVisibilitySafe(panel, View.VISIBLE);
            hideKeyboard(false);
        }
    }

    /**
     * 切换显示面板
     *
     * @param panelView 需要开的view
     * @param hide      为true时输入框不获取焦点
     */
    public final void switchPanel(View panelView, int panelHeight, boolean hide) {
        // With the keyboard open the panel replaces it at once without animation, and the hide
        // flag is not consulted.
        if (keyboardShowing) {
            showPanel(false, 0, panelView, panelHeight);
        } else {
            // 键盘没在展开的时候
            if (hasOtherVisiblePanel(panelView)) {
                // 有其他的展开时，直接关闭其他的。然后显示panel
                setInputFocusable(!hide);
                // Other panels are hidden without animation and rlBottom is resized in place, so
                // only the new panel's enter animation plays. hide is passed negated, so true
                // leaves the field focusable with focus requested.
                hideAllPanels(true);

                ViewGroup.LayoutParams layoutParams = this.rlBottom.getLayoutParams();
                layoutParams.height = panelHeight;
                this.rlBottom.setLayoutParams(layoutParams);

                setVisibilitySafe(panelView, View.VISIBLE);
                panelView.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.chatinput_bottom_enter));
            } else {
                // Button-style voice input was showing: the text container is restored before the
                // panel opens with animation.
                if (isViewVisible(btnVoice)) {
                    // 隐藏语音Button
                    setSelectedSafe(ivVoice, false);
                    setVisibilitySafe(btnVoice, View.GONE);

                    // 显示语音输入框
                    setVoiceContainerVisible(true);
                    setInputFocusable(!hide);
                    showPanel(true, animationDuration, panelView, panelHeight);

                } else if (isViewVisible(panelView)) {
                    // 面板已显示时关闭自己
                    hidePanelAnimated(true, animationDuration, panelView);
                    // Tapping the button of an already open panel closes it, and returning here
                    // skips onPanelShown.
                    return;
                } else {
                    setInputFocusable(!hide);
                    showPanel(true, animationDuration, panelView, panelHeight);
                }
            }
        }
        // Reached on each branch that opens a panel, right after the opening starts; in the
        // animated cases the animation has not finished yet.
        if (null != callback) {
            callback.onPanelShown(panelView);
        }
    }

    /**
     * Lets switchPanel choose between replacing another open panel and toggling the requested one.
     */
    public final boolean hasOtherVisiblePanel(View exclude) {
        // 遍历查找有没有要已经显示的面板
        for (View panelView : panelViews) {
            // 排除自己
            if (panelView != exclude && isViewVisible(panelView)) {
                return true;
            }
        }
        return false;
    }

    public final View findVisiblePanel() {
        // 遍历查找有没有要已经显示的面板
        for (View panelView : panelViews) {
            if (isViewVisible(panelView)) {
                return panelView;
            }
        }
        return null;
    }

    /**
     * Shows or hides the container holding the edit field; does nothing in layouts without it.
     */
    public final void setVoiceContainerVisible(boolean visible) {
        if (allEtContentContainer != null) {
            setVisibilitySafe(allEtContentContainer, visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 立即关闭面板，不带动画
     */
    public final void hidePanelImmediately() {
        hidePanel(false, 0L);
    }

    /**
     * hidePanelsForInput asks for the keyboard at once and posts this to close the panel 300 ms
     * later without animation.
     */
    public Runnable hidePanelRunnable = new Runnable() {
        @Override
        public void run() {
            hidePanelImmediately();
        }
    };

    /**
     * 隐藏面板以便输入文字
     */
    public void hidePanelsForInput() {
        // Clears all three toggle icons, then either schedules the visible panel to close or, when
        // no panel is open, swaps button-style voice input back to the text container; the
        // keyboard is requested in both cases.
        View visiblePanel = findVisiblePanel();

        setSelectedSafe(ivShowBottom, false);
        setSelectedSafe(ivEmoticon, false);
        setSelectedSafe(ivVoice, false);

        if (null != visiblePanel) {
            // 隐藏表情和更多面板
            visiblePanel.postDelayed(hidePanelRunnable, 300);
            setSelectedSafe(ivEmoticon, false);
        } else {
            // Checks audioPanel in layouts that have one, btnVoice otherwise.
            View voiceView = (audioPanel != null) ? audioPanel : btnVoice;
            if (isViewVisible(voiceView)) {
                // 隐藏语音Button
                setSelectedSafe(ivVoice, false);
                setVisibilitySafe(btnVoice, View.GONE);
                setVoiceContainerVisible(true);
            }
        }
        showSoftInputKeyboard();
    }

    /**
     * 设置窗口的软键盘模式
     */
    public final void setLayoutHeightFlag(int flag) {
        // Casts the context to Activity, so the view must be created with an Activity context. The
        // window is updated only when the mode differs and the activity is not finishing.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            if (attributes.softInputMode != flag) {
                attributes.softInputMode = flag;
                activity.getWindow().setAttributes(attributes);
            }
        }
    }

    /**
     * Height runs from 0 to newHeight over duration milliseconds; rlBottom and the panel become
     * visible at the start so they grow from zero height. Other panels are not touched here.
     */
    public final void animatePanelIn(View visiblePanel, int newHeight, long duration) {
        final ValueAnimator animator = ValueAnimator.ofInt(0, newHeight);
        addHeightUpdater(animator, rlBottom);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibilitySafe(rlBottom, View.VISIBLE);
                setVisibilitySafe(visiblePanel, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Each frame writes the animated int into the view's layout height and reapplies the params,
     * which asks for a new layout pass.
     */
    public void addHeightUpdater(final ValueAnimator animator, final View view) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = val;
                view.setLayoutParams(lp);
            }
        });
    }

    /**
     * Sets each visible panel to GONE at once; rlBottom's height and visibility are left for the
     * caller, as switchPanel resizes it right after.
     */
    public void hideAllPanels(boolean force) {
        for (View panelView : panelViews) {
            if (isViewVisible(panelView)) {
                setVisibilitySafe(panelView, View.GONE);
            }
        }
    }


    /**
     * 面板或键盘是否处于激活状态
     */
    public boolean isPanelActive() {
        // Active means a panel is visible, or the keyboard is open while currentMode is panelMode.
        if (findVisiblePanel() != null) {
            return true;
        }

        if(keyboardShowing && (currentMode == panelMode)) {
            return true;
        }

        return false;
    }

    /**
     * Outside means the raw touch Y is above this view's top edge on screen and the point is not
     * inside excludeView's visible rect. Example: view top at y=1500, a touch at y=800 is outside,
     * one at y=1600 is not. With a null excludeView the rect stays empty and excludes nothing.
     */
    public final boolean isTouchOutside(MotionEvent event, View excludeView) {
        // 排除外部view
        Rect excludeRect = new Rect();
        if (null != excludeView) {
            excludeView.getGlobalVisibleRect(excludeRect);
        }

        if (event != null) {
            int[] l = {0, 0};
            getLocationOnScreen(l);
            if (getContext() == null) {
                return false;
            }

            //避免事件穿透，排除整个区域
            if (excludeRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return false;
            }

            // 用raw更好
            if (event.getRawY() < l[1]) {
                return true;
            }
        }
        return false;
    }

    public boolean onTouchOutside(MotionEvent event) {
        return handleTouch(event, null);
    }

    /**
     * Acts only on ACTION_DOWN while isPanelActive. An open panel takes priority: icons are
     * cleared, the panel closes with animation and the field becomes unfocusable; otherwise a
     * keyboard open in panelMode is hidden. Returns true when it handled the touch so the caller
     * can stop dispatching it.
     */
    public boolean handleTouch(MotionEvent event, View excludeView) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && isPanelActive()) {
            // 面板激活期间
            if (isTouchOutside(event, excludeView)) {
                // 触点落在面板外部
                View visiblePanel = findVisiblePanel();
                if (visiblePanel != null) {// 隐藏面板
                    setSelectedSafe(ivEmoticon, false);
                    // The voice icon is cleared only in layouts with the voice panel, where
                    // onVoiceClick selects it while that panel is open.
                    if (audioPanel != null) {
                        setSelectedSafe(ivVoice, false);
                    }
                    setSelectedSafe(ivShowBottom, false);

                    hidePanel(true, animationDuration);
                    setInputFocusable(true);
                    return true;
                }
                if (keyboardShowing) {// 只是键盘展开，隐藏键盘
                    if (currentMode == panelMode) {
                        hideSoftInputKeyboard();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 隐藏键盘和面板
     */
    public void hideInputAndPanels() {
        // Closes one layer only: an open keyboard is hidden, otherwise an open panel is animated
        // shut; toggle icons are cleared either way.
        View visiblePanel = findVisiblePanel();
        MLog.i("chat_input", "hideSoftInput");

        if (keyboardShowing) {
            // 键盘打开，直接隐藏键盘
            hideSoftInputKeyboard();
        } else {
            // 关闭己弹出的表情或更多功能的Panel
            if (null != visiblePanel) {
                hidePanel(true, animationDuration);
            }
        }

        setSelectedSafe(ivVoice, false);
        setSelectedSafe(ivShowBottom, false);
        setSelectedSafe(ivEmoticon, false);
    }

    /**
     * 关闭表情/更多功能的面板
     *
     * @param animated 是否需要动画
     * @param duration 动画时长
     */
    public final void hidePanel(boolean animated, long duration) {
        View visiblePanel = findVisiblePanel();
        if (null != visiblePanel) {
            hidePanelAnimated(animated, duration, visiblePanel);
        }
    }

    /**
     * 关闭面板
     */
    public final void hidePanelAnimated(boolean animated, long duration, final View visiblePanel) {
        // Sets the soft-input mode to 16, the value used while panels are closed, before the
        // closing starts.
        setLayoutHeightFlag(16);
        if (animated) {
            // Animates rlBottom from the panel's current height to 0; rlBottom stays VISIBLE at
            // height 0 and the panel is set GONE only when the animation ends.
            ValueAnimator animator = ValueAnimator.ofInt(visiblePanel.getHeight(), 0);
            addHeightUpdater(animator, rlBottom);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {

                private void notifyPanelHidden() {
                    if (null != callback && currentMode == defaultMode) {
                        callback.onPanelHidden();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibilitySafe(visiblePanel, View.GONE);

                    // onPanelHidden is sent 200 ms later and only if currentMode is still
                    // defaultMode, so a keyboard that opened meanwhile suppresses it.
                    ChatInput.this.postDelayed(() -> notifyPanelHidden(), 200);
                }
            });
            animator.start();
        } else {
            // The immediate path does nothing when rlBottom is already hidden, so repeated calls
            // send no extra onPanelHidden.
            if (rlBottom.getVisibility() == View.VISIBLE) {
                setVisibilitySafe(rlBottom, View.GONE);
                setVisibilitySafe(visiblePanel, View.GONE);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callback && currentMode == defaultMode) {
                            callback.onPanelHidden();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Passing true also makes the field unfocusable through setInputFocusable.
     */
    public void hideSoftInputKeyboard() {
        hideKeyboard(true);
    }

    public void showSoftInputKeyboard() {
        // The field is made focusable and focused first so the input method has a focused view to
        // serve. onSoftInputShown fires right after the request, not when the keyboard has
        // appeared; KeyboardLayout reports that later.
        setInputFocusable(false);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etContent, 0);

            // 调用键盘弹出回调
            if (null != callback) {
                callback.onSoftInputShown();
            }
        }
    }

    /**
     * inputFocused goes straight to setInputFocusable, so true leaves the field unfocusable and
     * false keeps it focused while the keyboard hides.
     */
    public void hideKeyboard(boolean inputFocused) {
        setInputFocusable(inputFocused);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
        }
    }

    /**
     * 语音按钮点击
     */
    public void onVoiceClick() {
        // 显示语音panel（长按录制）
        if (isViewSelected(ivVoice)) {
            // 隐藏语音，呼出键盘
            hidePanelsForInput();
            // ivVoice's selected state is the toggle: selected means the voice panel was opened
            // from here, so this tap returns to the keyboard.
            setSelectedSafe(ivVoice, false);
        } else {
            //显示语音录制
            switchPanel(audioPanel, voicePanelHeight, true);
            // hide=true reaches setInputFocusable(false), so the field stays focusable while the
            // voice panel shows.
            setSelectedSafe(ivVoice, true);
        }

        setSelectedSafe(ivEmoticon, false);
        setSelectedSafe(ivShowBottom, false);

    }

    /**
     * 显示表情布局
     */
    public void onEmoticonClick() {
        // 显示表情panel
        if (isViewSelected(ivEmoticon)) {
            // Same toggle as the voice icon, keyed on ivEmoticon's selected state.
            hidePanelsForInput();
            setSelectedSafe(ivEmoticon, false);
        } else {
            switchPanel(emoticonPanel, emoticonPanelHeight, true);
            setSelectedSafe(ivEmoticon, true);
        }

        setSelectedSafe(ivVoice, false);
        setSelectedSafe(ivShowBottom, false);
    }

    /**
     * 切换底部更多功能键
     */
    public final void onShowBottomToggle() {
        // ivShowBottom flips before switchPanel, which closes the grid if it is already open.
        // setMorePanelData must have run, since the height comes from the adapter's item count: 5
        // items give largePanelHeight, 4 give smallPanelHeight.
        setSelectedSafe(ivShowBottom, !this.ivShowBottom.isSelected());

        setSelectedSafe(ivEmoticon, false);
        setSelectedSafe(ivVoice, false);
        int panelHeight = gvMorePanel.getAdapter().getCount() > 4 ? largePanelHeight : smallPanelHeight;
        switchPanel(gvMorePanel, panelHeight, false);
    }

    /**
     * 显示常用语面板
     */
    public final void showMorePanel() {
        setSelectedSafe(ivEmoticon, false);
        setSelectedSafe(ivVoice, false);
        setSelectedSafe(ivShowBottom, false);
        // Opens the useful expressions panel at a fixed 150dp; it holds tags only after
        // initUsefulExpressions has run.
        switchPanel(usefulExpressionsPanel, DisplayHelper.dp2px(150), false);
    }

    /**
     * 显示录音
     */
    public void onVoiceToggleShow() {
        // Button-style voice input: the record button replaces the text container and the field
        // loses focusability, then the keyboard or the open panel below is closed.
        setSelectedSafe(ivVoice, true);
        setSelectedSafe(ivShowBottom, false);

        // 显示语音Button
        setVisibilitySafe(btnVoice, View.VISIBLE);

        // 隐藏语音输入框
        setVoiceContainerVisible(false);
        setInputFocusable(true);

        if (keyboardShowing) {
            hideSoftInputKeyboard();
        } else {
            setSelectedSafe(ivEmoticon, false);
            // 关闭表情面板
            hidePanel(true, animationDuration);
        }
    }

    /**
     * Only the icon changes; a panel already open is left as it is.
     */
    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        if (!showBottom) {
            setVisibilitySafe(ivShowBottom, View.GONE);
        } else {
            setVisibilitySafe(ivShowBottom, View.VISIBLE);
        }
    }

    public void setShowVoiceBtn(boolean showVoiceBtn) {
        this.showVoiceBtn = showVoiceBtn;
        if (!showVoiceBtn) {
            setVisibilitySafe(ivVoice, View.GONE);
        } else {
            setVisibilitySafe(ivVoice, View.VISIBLE);
        }
    }


    public void loadContent(int sceneType, int sceneId) {
        this.sceneType = sceneType;
        this.sceneId = sceneId;
        // The key joins both ids after the prefix, e.g. sceneType 1 and sceneId 23 give
        // "lastContent123". An empty stored value leaves the field unchanged.
        String lastContent = SPManager.getInstance().getString("lastContent" + sceneType + sceneId);
        if (!TextUtils.isEmpty(lastContent)) {
            etContent.setText(lastContent);
            moveCursorToEnd();
        }
    }

    public void saveContent() {
        // Skipped until loadContent sets a scene; an empty field is still written, replacing the
        // previous draft.
        if (sceneType == -1) {
            return;
        }
        if (etContent.getText() != null) {
            String content = etContent.getText().toString();
            SPManager.getInstance().putString("lastContent" + sceneType + sceneId, content);
        }
    }


    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            // Only the IME send action is handled; returning false lets the editor go on with its
            // default handling of the action.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                if (etContent.getText() != null) {
                    String message = etContent.getText().toString().trim();
                    sendMessage(message);
                }
            }
            return false;
        }
    };


    public final void sendMessage(String message) {
        // The repeat check runs before the empty check, so an empty message still records
        // lastClickTime. Type 1 is reported when the barrage switch exists and is on, 0 otherwise.
        if (isDoubleClick()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.onSend(sbBarrageSwitch != null && sbBarrageSwitch.isChecked() ? 1 : 0, message);
            }
        }
    }

    /**
     * Both arrays cap input at 50 characters; the checked-change listener applies them only while
     * filterSwitchEnabled is true.
     */
    public InputFilter[] checkedFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public InputFilter[] defaultFilters = new InputFilter[]{new InputFilter.LengthFilter(50)};
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The hint follows the switch on every change; the getters turn an unset hint into an
            // empty string, so setHint receives a non-null value.
            setHint(isChecked ? getCheckedHintText() : getDefaultHintText());
            if (filterSwitchEnabled) {
                setFilters(isChecked ? checkedFilters : defaultFilters);
            }
        }
    };
    public boolean filterSwitchEnabled = false;

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText re-enters this watcher, so double newlines are collapsed again on each pass
            // until the text holds no "\n\n". The callback receives the collapsed sequence.
            if (s != null && s.toString().contains("\n\n")) {
                //出现连续换行时合并为一个换行
                s = s.toString().replace("\n\n", "\n");
                etContent.setText(s);
                moveCursorToEnd();
            }
            if (null != callback) {
                callback.onTextChanged2(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Send is shown only when the text has a non-whitespace character; e.g. "  " keeps it
            // GONE.
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                setVisibilitySafe(tvSend, View.VISIBLE);
            } else {
                setVisibilitySafe(tvSend, View.GONE);
            }
        }
    };

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // unused
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One dispatcher for every registered view, keyed by view id.
            if (v.getId() == R.id.tv_send) {
                String message = etContent.getText().toString().trim();
                sendMessage(message);
            } else if (v.getId() == R.id.iv_voice) {
                // Layouts with a voice panel toggle it like the other panels; otherwise ivVoice
                // switches between the record button and the keyboard.
                if (audioPanel != null) {
                    onVoiceClick();
                } else {
                    if (ivVoice.isSelected()) {
                        hidePanelsForInput();
                    } else {
                        onVoiceToggleShow();
                    }
                }
            } else if (v.getId() == R.id.iv_emoticon) {
                onEmoticonClick();
            } else if (v.getId() == R.id.et_content) {
                hidePanelsForInput();
            } else if (v.getId() == R.id.iv_show_bottom) {
                onShowBottomToggle();
            } else if (v.getId() == R.id.atv_useful_expressions_more) {
                showMorePanel();
            } else if (v.getId() == R.id.tv_item) {
                String message = ((TextView) v).getText().toString().trim();
                sendMessage(message);
            } else if (v.getId() == R.id.iv_camera) {
                // Each shortcut icon maps to a fixed type string that is forwarded to the
                // more-panel listener.
                setGvMorePanelViewOnClickListener("camera");
            } else if (v.getId() == R.id.iv_image) {
                setGvMorePanelViewOnClickListener("image");
            } else if (v.getId() == R.id.iv_call) {
                setGvMorePanelViewOnClickListener("conversation");
            } else if (v.getId() == R.id.iv_gift) {
                setGvMorePanelViewOnClickListener("gift");
            } else if (v.getId() == R.id.atv_common_words) {
                if (callback != null) {
                    callback.onCommonWordsClick();
                }
            } else if (v.getId() == R.id.iv_send_redpacket) {
                setGvMorePanelViewOnClickListener("send_redpacket");
            } else if (v.getId() == R.id.svga_topic) {
                if (null != callback) {
                    callback.onTopicClick();
                }
            }
        }
    };


    public EmoticonLayout.EmoticonLayoutCallback emoticonCallback = new EmoticonLayout.EmoticonLayoutCallback() {
        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            // Emoticon picks and the delete key act through the edit field's own insert and delete
            // methods.
            etContent.insertEmoticon(emoticon);
        }

        @Override
        public void onDelete() {
            etContent.delete();
        }

    };


    /**
     * Needs setMorePanelData to have installed an adapter with a listener; otherwise the tap is
     * logged and dropped.
     */
    private void setGvMorePanelViewOnClickListener(String itemType) {
        if (moreAdapter == null) {
            MLog.r("chat_input", "键盘菜单适配器没有初始化！");
            return;
        }
        MorePanelAdapter.Listener listener = moreAdapter.getListener();
        if (listener == null) {
            MLog.r("chat_input", "type ==" + itemType + "; position == -1 -->获取键盘菜单点击事件异常");
            return;
        }
        listener.onItemClick(itemType);
    }

    public String getDefaultHintText() {
        return defaultHint == null ? "" : defaultHint;
    }

    public String getCheckedHintText() {
        return checkedHint == null ? "" : checkedHint;
    }

    public String defaultHint;
    public String checkedHint;

    public void setHint(String hint) {
        if (etContent != null && hint != null) {
            etContent.setHint(hint);
        }
    }

    public void setFilters(InputFilter[] filters) {
        if (etContent != null && filters != null) {
            etContent.setFilters(filters);
        }
    }


    /**
     * Replaces every filter on the field with one length cap of maxEms characters, including any
     * set through setFilters or the barrage switch.
     */
    public void setMaxEms(int maxEms) {
        if (etContent != null) {
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEms)});
        }
    }

    /**
     * 设置更多数据
     */
    public void setMorePanelData(List<MorePanelItem> list, MorePanelAdapter.Listener l) {
        // A new adapter is built on each call, and later shortcut taps reach the listener of the
        // latest one.
        moreAdapter = new MorePanelAdapter(getContext(), list);
        moreAdapter.setListener(l);
        gvMorePanel.setAdapter(moreAdapter);
    }

    public boolean canOpenUEPanelView = false;

    public boolean getCanOpenUEPanelView() {
        return canOpenUEPanelView;
    }

    /**
     * Must be set before setHaveUsefulExpressions, since refreshUsefulExpressions reads it to
     * decide whether to show the expand button and build the tag panel.
     */
    public void setCanOpenUEPanelView(boolean canOpenUEPanelView) {
        this.canOpenUEPanelView = canOpenUEPanelView;
    }

    public void hideCallView() {
        View call = findViewById(R.id.fl_iv_call);
        if (call != null) {
            call.setVisibility(View.GONE);
        }
    }

    /**
     * 设置常用语并刷新显示
     */
    public void setHaveUsefulExpressions(List<String> usefulExpressions) {
        this.usefulExpressions = usefulExpressions;
        refreshUsefulExpressions();
    }

    /**
     * Does nothing when the list view is absent or the list is null or empty, leaving any earlier
     * adapter in place. Otherwise the horizontal list adapter is rebuilt on each call and its
     * container shown.
     */
    public final void refreshUsefulExpressions() {
        if (rvUsefulExpressions == null) {
            return;
        }
        if (usefulExpressions == null || usefulExpressions.isEmpty()) {
            return;
        }
        usefulExpressionsAdapter = new UsefulExpressionsAdapter(usefulExpressions, getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvUsefulExpressions.setLayoutManager(manager);
        rvUsefulExpressions.setAdapter(usefulExpressionsAdapter);
        usefulExpressionsAdapter.setOnItemClickListener(clickListener);
        setVisibilitySafe(usefulExpressionsContainer, View.VISIBLE);
        setVisibilitySafe(rvUsefulExpressions, View.VISIBLE);
        setVisibilitySafe(atvUsefulExpressionsMore, getCanOpenUEPanelView() ? View.VISIBLE : View.GONE);

        if (getCanOpenUEPanelView()) {
            initUsefulExpressions();
        }
    }


    public final void initUsefulExpressions() {
        final List<String> expressions = usefulExpressions;
        // Tag views are inflated with the panel as parent but not attached, so the flow layout
        // adds them itself.
        tagAdapter = new TagAdapter<String>(usefulExpressions) {
            @Override
            public View getView(FlowLayout parent, int position, String usefulExpressions) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_useful_expressions_item_au, usefulExpressionsPanel, false);
                TextView textView = inflate.findViewById(R.id.tv_item);
                textView.setText(usefulExpressions);
                return inflate;
            }
        };
        usefulExpressionsPanel.setAdapter(tagAdapter);
        usefulExpressionsPanel.setOnTagClickListener(new UsefulExpressionsLayout.TagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the list the tags were built from, by position.
                sendMessage(expressions.get(position));
                return true;
            }
        });
    }


    /**
     * Undoes bindListeners and releases child resources; btnVoice, svgaTopic and audioPanel are
     * set to null, so later calls such as stopVoiceRecord do nothing.
     */
    public void release() {
        inflatedView.removeOnLayoutChangeListener(this);
        setClickListenerSafe(ivShowBottom, null);
        setClickListenerSafe(tvSend, null);
        setClickListenerSafe(ivEmoticon, null);
        setClickListenerSafe(atvUsefulExpressionsMore, null);
        setClickListenerSafe(ivVoice, null);
        setClickListenerSafe(etContent, null);
        setClickListenerById(R.id.svga_topic, null);

        if (btnVoice != null) {
            btnVoice.setOnLongClickListener(null);
            btnVoice.release();
            btnVoice = null;
        }

        if (sbBarrageSwitch != null) {
            sbBarrageSwitch.setOnCheckedChangeListener(null);
        }
        if (emoticonPanel != null) {
            emoticonPanel.setCallback(null);
            emoticonPanel.release();
        }
        if (svgaTopic != null) {
            svgaTopic.x(true);
            svgaTopic = null;
        }
        if (etContent != null) {
            etContent.setOnEditorActionListener(null);
            etContent.setOnLayoutComplete(null);
        }

        // Removes the inflated layout from this view; fields such as etContent still point at the
        // detached views.
        removeAllViews();
        if (keyboardLayout != null) {
            keyboardLayout.setKeyboardListener(null);
        }
        if (audioPanel != null) {
            audioPanel.release();
            audioPanel = null;
        }
    }

    /**
     * setText runs the textWatcher, so double newlines are collapsed and the callback sees the
     * change.
     */
    public void setContent(String content) {
        etContent.setText(content);
    }

    public void setBtnText(String s) {
        if (!TextUtils.isEmpty(s)) {
            tvSend.setText(s);
        }
    }

    /**
     * Events reported to the host. onPanelHidden can come from the keyboard listener or 200 ms
     * after a hide; onSoftInputShown marks the keyboard request, not its appearance.
     */
    public interface ChatInputCallback {
        void onLayoutComplete();

        /**
         * type is 1 when the barrage switch is on, else 0; message is never empty.
         */
        void onSend(int type, String message);

        void onPanelShown(View panel);

        void onPanelHidden();

        void onCommonWordsClick();

        void onSoftInputShown();

        void onTextChanged2(CharSequence s);

        void onTopicClick();
    }

    public void playCallAnimation(String playType, String url) {
        // Only the "call" play type is handled; iv_call is looked up as an SVGAImageView and
        // skipped when the layout lacks it.
        if (TextUtils.equals(playType, "call")) {
            SVGAImageView call = (SVGAImageView) findViewById(R.id.iv_call);
            if (call != null) {
                call.M(url);
            }
        }

    }

    public SVGAImageView getSvgaTopic() {
        return svgaTopic;
    }
}
