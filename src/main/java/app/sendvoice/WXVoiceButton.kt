/*
 * A ConstraintLayout that shows a voice-recording bubble with a duration label, an SVGA animation
 * and a pointer triangle. Callers push the recording duration into onDurationChange and record
 * states into onChangeStatus. The first duration update starts a loop on an IO coroutine that
 * widens the bubble on the main thread every 100 ms until it reaches its maximum share of the
 * parent. Pre-cancel and un-pre-cancel states animate colour, bias and width through a shared
 * ConstraintSet and AutoTransition. The transitioning flag pauses the width loop, and the
 * transition listener restarts it. quit() stops the animation and cancels every coroutine in the
 * scope.
 */
package app.sendvoice

import android.content.Context
import android.graphics.Color
import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.braletia.shape.AnsenConstraintLayout
import com.app.svga.SVGAImageView
import com.app.util.MLog
import util.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import voice.VoiceRecordManager
import kotlin.math.max

class WXVoiceButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) :
        ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var svgaView: SVGAImageView
    private lateinit var constraintSet: ConstraintSet
    /**
     * The transition listener writes this on the main thread, while sendWidth reads it on an IO
     * thread before switching to Main.
     */
    @Volatile
    private var transitioning = false

    private val minWidthRatio = 0.4f
    private val maxWidthRatio = 0.75f

    /**
     * Only changeWidth raises this, on Main. Pre-cancel shrinks the view without touching it, so
     * un-pre-cancel can restore the grown width.
     */
    private var currentWidthRatio = 0.4f

    // Coroutine setup
    private var job: Job? = Job()
    /**
     * Every launch goes through this scope, so cancelling job in quit() also cancels durationJob
     * and any pending state change.
     */
    private var scope: CoroutineScope? = CoroutineScope(Dispatchers.IO + job!!)
    private lateinit var rootContainer: ConstraintLayout
    private lateinit var contentLayout: AnsenConstraintLayout
    private lateinit var pourTriangle: ImageView

    @Volatile
    private var durationText: TextView? = null
    /**
     * Only the first duration callback starts the width loop. Later calls just update the text.
     */
    @Volatile
    private var needsDurationStart = true
    private var durationJob: Job? = null

    private val autoTransition = AutoTransition().apply {
        addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {
                transitioning = true
                MLog.d("dtester", "setUnPreCancel onTransitionStart")
            }

            override fun onTransitionEnd(transition: Transition) {
                MLog.d("dtester", "setUnPreCancel onTransitionEnd")
                transitioning = false
                // Growth resumes only when the state is back to UN_PRE_CANCEL, so after a
                // pre-cancel transition the bubble stays at minWidthRatio. The cancel keeps two
                // width loops from running at once.
                if (VoiceRecordManager.instance.status == RecordState.UN_PRE_CANCEL) {
                    durationJob?.cancel()
                    durationJob = scope?.launch {
                        sendWidth()
                    }
                }
            }

            override fun onTransitionCancel(transition: Transition) {

            }

            override fun onTransitionPause(transition: Transition) {

            }

            override fun onTransitionResume(transition: Transition) {
            }
        })
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_voice_record_z, this, true)

        durationText = findViewById(R.id.tv_content)
        contentLayout = findViewById(R.id.acl_content)
        pourTriangle = findViewById(R.id.iv_pour_triangle)
        svgaView = findViewById(R.id.svga_voice_article)
        rootContainer = findViewById(R.id.ll_root_container)
        // The clone captures the inflated constraints once. All later edits mutate this same set,
        // so bias and width changes accumulate until they are overwritten.
        constraintSet = ConstraintSet().apply { clone(rootContainer) }
    }

    fun onDurationChange(duration: Long) {
        // Each call posts its own Runnable carrying that call's duration, so the label is set on
        // the view's UI thread in posting order.
        durationText?.let { it.post(DurationUpdater(it, this, duration)) }

        if (needsDurationStart) {
            durationJob = scope?.launch {
                sendWidth()
            }
            needsDurationStart = false
        }
    }

    class DurationUpdater(
        private val textView: TextView,
        private val button: WXVoiceButton,
        private val duration: Long
    ) : Runnable {
        override fun run() {
            textView.visibility = View.VISIBLE

            if (VoiceRecordManager.instance.isCloseToMaxTime(duration)) {
                MLog.d("dtester", "isCloseToMaxTime")
                // 即将达到最大录音时长
                val time = max(
                    VoiceRecordManager.instance.maxDuration - duration,
                    0L
                )
                textView.text = "${time / 1000}''后停止录音"
                ViewUtils.hide(button.svgaView)
            } else {
                // 正常录音中
                textView.text = "${duration / 1000}''"
                ViewUtils.show(button.svgaView)
            }
        }
    }

    suspend fun sendWidth() {
        // The loop ends here during a transition and does not poll. Only onTransitionEnd
        // relaunches it.
        if (transitioning) return
        val isAtMax = changeWidth()
        if (isAtMax) {
            return
        }

        // Each step adds 0.0015, so going from 0.4 to 0.75 takes about 234 steps. That is at least
        // about 23 seconds at 100 ms per step.
        delay(100)
        sendWidth()
    }

    suspend fun changeWidth(): Boolean {
        // applyTo changes view layout params, so the step runs on Main even though the loop itself
        // runs on IO.
        return withContext(Dispatchers.Main) {
            return@withContext if (currentWidthRatio < maxWidthRatio) {
                currentWidthRatio += 0.0015f
                constraintSet.constrainPercentWidth(contentLayout.id, currentWidthRatio)
                constraintSet.applyTo(rootContainer)
                false
            } else {
                true
            }
        }
    }

    fun onChangeStatus(status: RecordState) {
        when (status) {
            RecordState.STOP, RecordState.ERROR -> {

            }

            RecordState.START -> {
                // 更新UI显示
                ViewUtils.show(svgaView)
                svgaView.playAsset("chat_audio_duke.svga")
            }

            RecordState.PRE_CANCEL -> {
                scope?.launch { setPreCancel() }
            }

            RecordState.UN_PRE_CANCEL -> {
                scope?.launch { setUnPreCancel() }
            }

            else -> {
            }
        }
    }

    suspend fun setPreCancel() {
        withContext(Dispatchers.Main) {
            contentLayout.setSolidColor(Color.parseColor("#FFDF746F"))
            contentLayout.c()
            pourTriangle.setImageResource(R.mipmap.icon_voice_record_pour_triangle_precancel)
            // Shifting the biases moves the bubble and the triangle toward the start while it
            // shrinks to minWidthRatio.
            constraintSet.setHorizontalBias(contentLayout.id, 0.125f)
            constraintSet.setHorizontalBias(pourTriangle.id, 0.201f)
            constraintSet.constrainPercentWidth(contentLayout.id, minWidthRatio)
            // beginDelayedTransition must come before applyTo so the constraint change animates.
            // Starting it also fires the listener, which sets transitioning.
            TransitionManager.beginDelayedTransition(rootContainer, autoTransition)
            constraintSet.applyTo(rootContainer)
        }
    }

    suspend fun setUnPreCancel() {
        withContext(Dispatchers.Main) {
            contentLayout.setSolidColor(Color.parseColor("#FFF9EEEF"))
            contentLayout.c()
            pourTriangle.setImageResource(R.mipmap.icon_voice_record_pour_triangle)
            constraintSet.setHorizontalBias(contentLayout.id, 0.5f)
            // This re-applies the grown width saved in currentWidthRatio rather than the minimum
            // set by pre-cancel.
            constraintSet.constrainPercentWidth(contentLayout.id, currentWidthRatio)
            constraintSet.setHorizontalBias(pourTriangle.id, 0.5f)
            TransitionManager.beginDelayedTransition(rootContainer, autoTransition)
            constraintSet.applyTo(rootContainer)
        }
    }

    fun onVolumeChange(db: Int) {

    }


    fun quit() {
        try {
            // The SVGA teardown is posted to the UI thread. The job is cancelled right away, after
            // which launches from this scope start already cancelled.
            post {
                svgaView.stopAnimation()
                svgaView.clear()
            }
            job?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
