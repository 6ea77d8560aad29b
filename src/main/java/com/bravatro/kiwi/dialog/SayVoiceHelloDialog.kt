/*
 * Full-screen dialog for greeting one user, either with a voice quick reply or with typed text.
 * setUser passes the user to the presenter, fills in avatar, age and city, asks the presenter for
 * quick replies and switches to the voice layout. The presenter reports back through
 * onVoiceModeChanged, which shows either the record shortcut or the reply row, and through
 * onVoiceSelected, which hands the user and id to the listener. Tapping a reply runs
 * quickReplyCallback, which stores the choice in the presenter and enables the confirm button that
 * sends it. bindViews builds the adapter from presenter, so createPresenter has to have run first
 * or the lateinit access throws.
 */
package com.bravatro.kiwi.dialog

import app.adapter.VoiceHelloReplyAdapter
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mvp.BasePresenter2
import image.ImageLoader
import com.braletia.chatinput.EmoticonEditText
import com.braletia.chatinput.EmoticonLayout
import com.braletia.shape.AnsenTextView
import com.app.dialog.BaseDialog2
import com.app.model.protocol.bean.Emoticon
import com.app.model.protocol.bean.QuickReply
import com.app.model.protocol.bean.User
import com.app.util.EmoticonUtil
import com.bravatro.kiwi.R
import presenters.SayVoiceHelloPresenter
import util.PresenterUtil
import views.SayVoiceHelloView

class SayVoiceHelloDialog(context: Context)
    : BaseDialog2(context, R.style.base_dialog, width = -1, height = -1), SayVoiceHelloView {

    /**
     * Assigned only in createPresenter; every click branch and setUser read it, so it must exist
     * before any of them run.
     */
    lateinit var presenter: SayVoiceHelloPresenter
    lateinit var rootview: View
    lateinit var ivAvatar: ImageView
    lateinit var ivClose: View
    lateinit var tvAge: AnsenTextView
    lateinit var tvLocation: AnsenTextView
    lateinit var tvVoiceMsg: AnsenTextView
    lateinit var tvVoiceMsgNarrow: AnsenTextView

    lateinit var tv_change_text_voice: AnsenTextView

    lateinit var tvConfirm: AnsenTextView
    lateinit var recyclerview: RecyclerView
    lateinit var adapter: VoiceHelloReplyAdapter

    lateinit var etContent: EmoticonEditText
    lateinit var tvSend: TextView
    lateinit var emotionPannel: EmoticonLayout
    lateinit var emoticonMap: Map<String, Emoticon>

    val imageLoader: ImageLoader = ImageLoader(-1)

    private var listener: VoiceHelloListener? = null

    /**
     * Fired for a tapped quick reply row; the dialog's own quickReplyCallback is handed to the
     * adapter in bindViews.
     */
    interface QuickReplyListener {
        fun onQuicklyItemClick(quicklyModel: QuickReply)
    }

    /**
     * sayclick gets the presenter's user plus the id from onVoiceSelected; common_words fires from
     * the common words button after the keyboard is hidden.
     */
    interface VoiceHelloListener {
        fun sayclick(user: User, callPosition: Int)
        fun common_words()
    }

    /**
     * One listener for every view registered in bindListeners, dispatched on the clicked view's
     * id.
     */
    val clickListener = View.OnClickListener { v: View ->
        if (v.id == R.id.rootview) {
            setViewVisibility(recyclerview, View.GONE)
            tvVoiceMsgNarrow.isSelected = false
            hideKeyboard()
        } else if (v.id == R.id.iv_close) {
            dismiss()
        } else if (v.id == R.id.ll_goto_record) {
            // Hands off to the voice recorder with the "open_dialog" tag and closes this dialog.
            presenter.getAppController().openVoiceRecord("open_dialog")
            dismiss()
        } else if (v.id == R.id.ll_voice_msg) {
            // Expands or collapses the reply list; if the list is INVISIBLE neither branch matches
            // and nothing changes.
            if (recyclerview.visibility == View.VISIBLE) {
                setViewVisibility(recyclerview, View.GONE)
                tvVoiceMsgNarrow.isSelected = false
            } else if (recyclerview.visibility == View.GONE) {
                setViewVisibility(recyclerview, View.VISIBLE)
                tvVoiceMsgNarrow.isSelected = true
            }
        } else if (v.id == R.id.tv_confirm) {
            // Nothing is sent until the presenter holds a selection, which quickReplyCallback
            // sets.
            val quicklyModel: QuickReply? = presenter.getSelectedQuickReply()
            if (quicklyModel != null) {
                presenter.sayHelloWithVoice(quicklyModel)
            }
        } else if (v.id == R.id.tv_send) {
            val valueStr = etContent.text.toString()
            // Drops every char at or below space from both ends, so "  " becomes empty and only
            // the toast shows.
            val content = valueStr.trim { it <= ' ' }
            if (TextUtils.isEmpty(content)) {
                showToast("请输入招呼语")
                return@OnClickListener
            }
            presenter.sayHelloWithText(content)
        } else if (v.id == R.id.tv_common_words) {
            hideKeyboard()
            if (listener != null) {
                listener!!.common_words()
            }
        } else if (v.id == R.id.tv_change_text_voice){
            // Passing the current selected state flips the mode: selected means text mode, so true
            // switches back to voice.
            toggleVoiceMode(tv_change_text_voice.isSelected)
        }
    }

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Whitespace-only text still shows the button; the send branch rejects it after
            // trimming.
            tvSend.visibility = if (TextUtils.isEmpty(s.toString())) View.GONE else View.VISIBLE
        }
    }

    /**
     * Forwards both emoticon panel callbacks to the edit text's methods of the same names.
     */
    var emoticonCallback: EmoticonLayout.a = object : EmoticonLayout.a {
        override fun a(emoticon: Emoticon) {
            etContent.a(emoticon)
        }

        override fun b() {
            etContent.b()
        }
    }

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun bindViews() {
        super.bindViews()
        rootview = findViewById(R.id.rootview)
        ivAvatar = findViewById(R.id.iv_avatar)
        ivClose = findViewById(R.id.iv_close)
        tvAge = findViewById(R.id.tv_age)
        tvLocation = findViewById(R.id.tv_location)
        tvVoiceMsg = findViewById(R.id.tv_voice_msg)
        tvVoiceMsgNarrow = findViewById(R.id.tv_voice_msg_narrow)

        tv_change_text_voice = findViewById(R.id.tv_change_text_voice)

        tvConfirm = findViewById(R.id.tv_confirm)
        // Confirm stays disabled and unselected until a quick reply is chosen.
        tvConfirm.isSelected = false
        tvConfirm.isEnabled = false

        etContent = findViewById(R.id.et_content)
        tvSend = findViewById(R.id.tv_send)
        emotionPannel = findViewById(R.id.el_emoticon_panel)
        // The same map feeds the edit text, so it can render the panel's emoticons.
        emoticonMap = EmoticonUtil.getEmoticonMap(context)
        etContent.setEmoticonMap(emoticonMap)

        recyclerview = findViewById(R.id.recyclerview)
        recyclerview.setItemAnimator(null)
        recyclerview.setHasFixedSize(true)
        recyclerview.setLayoutManager(LinearLayoutManager(context))
        // The adapter gets the presenter to read replies from, and reports taps back through
        // quickReplyCallback.
        adapter = VoiceHelloReplyAdapter(context, presenter)
        adapter.setCallback(quickReplyCallback)
        recyclerview.setAdapter(adapter)
    }

    override fun bindListeners() {
        super.bindListeners()
        setViewClickListener(rootview, clickListener)
        setViewClickListener(ivClose, clickListener)
        setViewClickListener(tvConfirm, clickListener)
        setClickListenerById(R.id.ll_voice_msg, clickListener)

        setClickListenerById(R.id.ll_goto_record, clickListener)
        setClickListenerById(R.id.tv_common_words, clickListener)
        setClickListenerById(R.id.tv_change_text_voice, clickListener)
        etContent.addTextChangedListener(textWatcher)
        tvSend.setOnClickListener(clickListener)
        emotionPannel.setCallback(emoticonCallback)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_say_voice_hello
    }

    override fun createPresenter(): BasePresenter2 {
        // Reuses the existing presenter unless it was never assigned or PresenterUtil reports it
        // invalid.
        if (!this::presenter.isInitialized || PresenterUtil.isInvalid(presenter)) {
            presenter = SayVoiceHelloPresenter(this)
        }
        return presenter
    }

    fun setListener(listener: VoiceHelloListener?) {
        this.listener = listener
    }

    fun getListener():VoiceHelloListener?{
        return listener;
    }

    /**
     * A null user skips the presenter and profile fields, yet the layout is still switched to
     * voice mode.
     */
    fun setUser(user: User?) {
        if (user != null) {
            presenter.setUser(user)
            imageLoader.displayImage(user.avatar_url, ivAvatar)
            tvAge.text = user.age
            tvAge.c(user.isMan, true)
            tvLocation.text = user.city_name
            // City label is hidden when the name is null or empty.
            tvLocation.visibility =
                if (TextUtils.isEmpty(user.city_name)) View.GONE else View.VISIBLE

            presenter.fetchQuickReplies()
        }

        toggleVoiceMode(true)
    }

    /**
     * has = true shows the record shortcut; false shows the reply row and preselects reply 0 if
     * the presenter has one, which also enables confirm.
     */
    override fun onVoiceModeChanged(has: Boolean) {
        if (has) {
            setVisibilityById(R.id.ll_goto_record, View.VISIBLE)
            setVisibilityById(R.id.ll_voice_msg, View.GONE)
        } else {
            setVisibilityById(R.id.ll_goto_record, View.GONE)
            setVisibilityById(R.id.ll_voice_msg, View.VISIBLE)

            adapter.notifyDataSetChanged()
            val quicklyModel: QuickReply? = presenter.getQuickReply(0)
            if (quicklyModel != null) {
                quickReplyCallback.onQuicklyItemClick(quicklyModel)
            }
        }
    }

    /**
     * The keyboard is closed first so it does not outlive the dialog.
     */
    @Synchronized
    override fun dismiss() {
        hideKeyboard()
        super.dismiss()
    }

    fun setContent(content: String) {
        etContent.setText(content)
        // Puts the cursor after the last char, e.g. index 5 for "hello".
        etContent.setSelection(content.length)
    }

    fun toggleVoiceMode(hasVoiceMsg:Boolean){

        // The switch button's selected state marks text mode: toggleVoiceMode(false) selects it,
        // toggleVoiceMode(true) clears it.
        tv_change_text_voice.isSelected = !hasVoiceMsg
        //有录音
        if(hasVoiceMsg){
            setVisibilityById(R.id.rl_voice_layout,View.VISIBLE)
            setVisibilityById(R.id.rl_text_layout,View.GONE)

            setVisibilityById(R.id.ll_voice_list, View.VISIBLE)

        }else{ //无录音
            setVisibilityById(R.id.rl_voice_layout,View.GONE)
            setVisibilityById(R.id.rl_text_layout,View.VISIBLE)
            setVisibilityById(R.id.ll_voice_list, View.GONE)
        }
    }

    /**
     * Without a listener the dialog stays open and nothing is reported.
     */
    override fun onVoiceSelected(voiceId: Int) {
        if(listener!=null){
            listener!!.sayclick(presenter.getUser(),voiceId)
            dismiss()
        }
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the edit text's window token; flags 0 means no special hide behaviour.
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
    }

    /**
     * On a pick: stores it in the presenter, shows its remark in the summary, collapses the list
     * and enables confirm.
     */
    var quickReplyCallback: QuickReplyListener = object : QuickReplyListener {
        override fun onQuicklyItemClick(quicklyModel: QuickReply) {
            presenter.setSelectedQuickReply(quicklyModel)
            tvVoiceMsg.text = quicklyModel.remark
            setViewVisibility(recyclerview, View.GONE)
            tvVoiceMsgNarrow.isSelected = false

            tvConfirm.isSelected = true
            tvConfirm.setEnabled(true)
        }

    }
}
