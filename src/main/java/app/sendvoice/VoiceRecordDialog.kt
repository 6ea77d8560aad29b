/*
 * Shows a full-screen, transparent dialog while a voice recording runs. It passes duration, volume
 * and state changes on to the WXVoiceButton, and swaps the cancel, send and background images to
 * match. Touch points are tested against the background image's window rectangle to find the
 * cancel area. Status changes post their view and constraint updates to the main thread as a
 * coroutine job, which dismiss cancels before it calls quit on the button.
 */
package app.sendvoice

import android.app.Dialog
import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.app.util.DisplayHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VoiceRecordDialog(context: Context) : Dialog(context, R.style.like_toast_dialog_style) {

    /**
     * 麦克风
     */
    private var voiceButton: WXVoiceButton? = null

    /**
     * 取消图标
     */
    private lateinit var cancelIcon: ImageView

    /**
     * 发送图标
     */
    private lateinit var succeedIcon: ImageView

    /**
     * 背景图标
     */
    private lateinit var bgIcon: ImageView

    /**
     * 根布局
     */
    private lateinit var rootLayout: ConstraintLayout

    /**
     * 动态布局
     */
    private lateinit var constraintSet: ConstraintSet

    /**
     * 异步操作
     */
    private var statusJob: Job? = null

    init {
        setContentView(R.layout.dialog_record)

        // Zero decor padding and MATCH_PARENT width and height let the transparent content fill
        // the whole window.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            // 背景设置为透明
            val layoutParams = attributes
            setBackgroundDrawableResource(android.R.color.transparent)
            layoutParams.width = MATCH_PARENT
            layoutParams.height = MATCH_PARENT
            attributes = layoutParams
        }

        voiceButton = findViewById(R.id.btn_wx_voice)
        cancelIcon = findViewById(R.id.iv_cancel)
        succeedIcon = findViewById(R.id.iv_succeed)
        bgIcon = findViewById(R.id.iv_bg)
        rootLayout = findViewById(R.id.cl_root_container)
        // clone copies the root layout's current constraints; later edits only reach the screen
        // when applyTo runs.
        constraintSet = ConstraintSet().apply {
            clone(rootLayout)
        }
    }

    override fun dismiss() {
        // Cancelling first keeps a pending status update from changing views after the dialog is
        // dismissed.
        statusJob?.cancel()
        voiceButton?.quit()
        super.dismiss()
    }

    fun getViewRect(view: View?): RectF? {
        view ?: return null
        val intArray = IntArray(2)
        // The position is relative to the window, so the returned rectangle is in window
        // coordinates.
        view.getLocationInWindow(intArray)
        val left = intArray[0].toFloat()
        val top = intArray[1].toFloat()
        return RectF(left, top, left + view.width, top + view.height)
    }

    /**
     * Returns true when the background view is missing, or when the point is above or beside the
     * rectangle; e.g. with top 400 and bottom 600, y 700 gives false and y 300 gives true.
     */
    fun isNotInBg(rawX: Float, rawY: Float): Boolean {
        val rect = getViewRect(bgIcon)

        rect ?: return true

        if (rect.contains(rawX, rawY)) {
            return false
        }

        if (rawY > rect.bottom) {
            return false
        }

        return true
    }

    fun setRecordTime(time: Long) {
        voiceButton?.onDurationChange(time)
    }

    fun setVolume(db: Int) {
        voiceButton?.onVolumeChange(db)
    }

    fun onChangeStatus(status: RecordState) {
        // Each call replaces statusJob, so dismiss cancels only the latest launch.
        statusJob = GlobalScope.launch(Dispatchers.Main) {
            if (status == RecordState.PRE_CANCEL) {
                cancelIcon.setImageResource(R.mipmap.icon_voice_record_cancel_select)
                bgIcon.setImageResource(R.mipmap.bg_voice_record_horn_unselect)
                // Only PRE_CANCEL sets the 80dp height, and UN_PRE_CANCEL leaves it in the
                // constraint set.
                constraintSet.constrainHeight(bgIcon.id, DisplayHelper.dp2px(80))
                succeedIcon.setImageResource(R.mipmap.icon_voice_record_succeed_z)
            } else if (status == RecordState.UN_PRE_CANCEL) {
                cancelIcon.setImageResource(R.mipmap.icon_voice_record_cancel_z)
                bgIcon.setImageResource(R.mipmap.bg_voice_record_horn_select)
                succeedIcon.setImageResource(R.mipmap.icon_voice_record_succeed_select)
            }


            constraintSet.applyTo(rootLayout)
        }
        // The button is told at once, while the launched image update is dispatched to run later.
        voiceButton?.onChangeStatus(status)
    }

    /**
     * 录音错误，不在界面上显示
     */
    fun onRecordError(message: String, errorCode: RecordError) {
    }
}
