/*
 * A LinearLayout that shows an air-drop progress bar, a claim button with a countdown, and an SVGA
 * icon, plus an optional full-screen "big icon" overlay. refresh() stores a per-scene support flag
 * in SPManager, then on an executor shows or hides the container, sizes the bar, and either
 * reports a received drop or starts a countdown. countingDown and countDownTimer are shared by
 * startCountdown, setCanReceiveAirdrop, clearCountDown and showGiftResult, so only one timer runs
 * at a time. setScene and setSceneId must be called before refresh or showDialog, and update()
 * alone sets the activities read by onClick and showDialog. release() cancels the timer and
 * dialogs, drops the listener and detaches the overlay.
 */
package k.i.w.i.m.airdropview

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import api.AppFacade
import com.app.model.CustomerCallback
import com.app.model.RuntimeData
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.svga.SVGAImageView
import com.app.util.DisplayHelper
import com.app.util.MLog
import com.app.util.SPManager
import com.app.util.Util
import executor.AppExecutors
import g2.ProgressChecker
import util.ViewUtils
import k.i.w.i.m.airdrop.AirDropDialog
import k.i.w.i.m.airdrop.AirDropGiftDialog
import k.i.w.i.m.airdrop.R
import image.ImageLoader
import svga.SvgaCallback

class AirDropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    /**
     * Used only by loadGuideIcon to put the level icon into iconView.
     */
    private val imageLoader = ImageLoader()
    private var giftDialog: AirDropGiftDialog? = null
    private var airDropDialog: AirDropDialog? = null
    private var listener: Listener? = null
    /**
     * True while a timer from startCountdown or setCanReceiveAirdrop is running; both return early
     * when it is set, and clearCountDown and each timer's onFinish reset it.
     */
    private var countingDown = false

    private var iconView: SVGAImageView
    /**
     * Set only by update(), not by refresh(), so onClick and showDialog see whatever update() last
     * stored.
     */
    private var activities: AirDropActivities? = null

    private var countDownTimer: CountDownTimer? = null
    /**
     * A scene starting with "room" or "family" picks the SPManager key for the support flag; null,
     * blank or the literal text "null" turns off support checks and the dialog.
     */
    private var scene: String? = ""
    private var sceneId: String? = ""

    private val rootView: View

    private var button: TextView

    private var container: View
    /**
     * Overlay created lazily in showBigIcon and added to the current activity's content view
     * rather than to this layout; svgaCallback, loopCallback and release detach it.
     */
    private var bigIconView: SVGAImageView? = null

    private val svgaCallback: SvgaCallback = object : SvgaCallback {
        override fun onPause() {
        }

        // Detaches the overlay from whatever ViewGroup holds it; it is kept in the field, so
        // showBigIcon can re-add it later.
        override fun onRemove() {
            if (bigIconView != null) {
                if (bigIconView!!.parent != null && bigIconView!!.parent is ViewGroup) {
                    (bigIconView!!.parent as ViewGroup).removeView(bigIconView)
                }
            }
        }
    }

    private val loopCallback: CustomerCallback = object : CustomerCallback {
        override fun customerCallback(state: Int) {
            // Only state -1 calls h() on the overlay and detaches it; any other state leaves it on
            // screen.
            if (state == -1) {
                bigIconView?.h()

                if (bigIconView != null) {
                    if (bigIconView!!.parent != null && bigIconView!!.parent is ViewGroup) {
                        (bigIconView!!.parent as ViewGroup).removeView(bigIconView)
                    }
                }
            }
        }
    }

    /**
     * Events sent to the host screen; release() nulls the listener, so no event fires after that.
     */
    interface Listener {
        fun onDialogConfirmed()
        fun onReadyToReceive(airDropActivities: AirDropActivities)
        fun onReceived(scene: String, sceneId: String, levelId: String)
        fun onCountdownFinished()
    }

    init {
        // With attachToRoot true, inflate returns this layout itself, so view returns this
        // AirDropView.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.layout_airdrop_view, this, true)

        button = findViewById(R.id.tv_airdrop_get)
        container = findViewById(R.id.ll_airdrop_container)
        iconView = findViewById(R.id.iv_airdrop)
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }

    /** Whether an air drop runs here (its activities came). */
    fun hasActivity(): Boolean = activities != null

    fun setSceneId(sceneId: String?) {
        this.sceneId = sceneId
    }

    /**
     * Pads a one-character value with a leading zero: 5 gives "05", 12 stays "12".
     */
    fun formatTwoDigits(value: Long): String {
        return if (value.toString().length < 2) "0$value" else value.toString()
    }

    val view: View
        get() = rootView

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * The lock covers the support-flag write and the posting of the Runnable; the Runnable itself
     * runs later on the executor.
     */
    @Synchronized
    fun refresh(activities: AirDropActivities?) {
        if (activities == null) {
            setSupportAirdrop(false)
        } else {
            // When isWs is true the stored flag is left unchanged, so the check inside the
            // Runnable reads the earlier value.
            if (!activities.isWs) {
                setSupportAirdrop(activities.isIs_support)
            }
        }

        AppExecutors.getInstance().executor().execute(object : Runnable {
            override fun run() {
                // The flag is read back from SPManager, so an unknown scene prefix or an unset
                // flag hides the container.
                if (activities == null || !isSupportAirdrop) {
                    ViewUtils.setGone(container)
                    return
                }

                ViewUtils.setVisible(container)
                if (activities.progress_bar == 100) {
                    ViewUtils.setVisible(button)
                    // A full bar with the drop already received reports it and shows the overlay;
                    // otherwise the countdown starts. startCountdown ignores repeat refreshes
                    // while a timer runs.
                    if (activities.isReceive_status) {
                        if (listener != null) {
                            listener!!.onReceived(
                                activities.scene, activities.id, activities.level.toString()
                            )
                        }
                        showBigIcon(activities)
                    } else {
                        startCountdown(activities)
                    }
                } else {
                    // Progress (0-100) is scaled down to the bar width in dp
                    if (ProgressChecker.isTooSmall(
                            (activities.progress_bar / 1.73).toInt()
                        )
                    ) {
                        // Progress is divided by 1.73 and truncated: 50 gives 28 dp and 100 gives
                        // 57 dp; when ProgressChecker reports the value too small, the bar is held
                        // at 1 dp.
                        val barFrontView: View = findViewById(R.id.atv_airdrop)
                        val w = DisplayHelper.dp2px(1)

                        val layoutParams = barFrontView.layoutParams
                        layoutParams.width = w
                        barFrontView.layoutParams = layoutParams
                    } else {
                        val barFrontView: View = findViewById(R.id.atv_airdrop)
                        val w = DisplayHelper.dp2px((activities.progress_bar / 1.73).toInt())

                        val layoutParams = barFrontView.layoutParams
                        layoutParams.width = w
                        barFrontView.layoutParams = layoutParams
                    }

                    // Leaving the full state cancels any running timer, so a stale countdown
                    // cannot call onCountdownFinished.
                    if (countingDown) {
                        clearCountDown()
                    }

                    ViewUtils.setInvisible(button)
                }

                if (!TextUtils.isEmpty(activities.detonate_svga_url)) {
                    // Only URLs containing ".svga" go through the SVGA loader; any other URL falls
                    // through to the guide image.
                    if (activities.detonate_svga_url.contains(".svga")
                    ) {
                        iconView.loadSvga(
                            activities.detonate_svga_url,
                            object : CustomerCallback {
                                override fun customerCallback(state: Int) {
                                    // On load failure (-1) the tag is reset to 0 and the plain
                                    // level icon is loaded instead; on success the icon is made
                                    // visible.
                                    if (state == -1) {
                                        iconView.setTag(0)
                                        loadGuideIcon(activities)
                                    } else {
                                        iconView.visibility =
                                            VISIBLE
                                    }

                                    // When the tag equals 2, x(true) is called and the tag is
                                    // reset to 0, so this runs once per tag value.
                                    if (iconView.tag != null
                                        && iconView.tag == 2
                                    ) {
                                        iconView.x(true)
                                        iconView.tag = 0
                                    }
                                }
                            })

                        // Returning here skips the fallback below, because the SVGA callback has
                        // already chosen between animation and guide image.
                        return
                    }
                }

                iconView.x(true)
                loadGuideIcon(activities)
            }
        })
    }

    /**
     * With no timer present this only resets the flag, so any caller can use it before starting a
     * new timer.
     */
    fun clearCountDown() {
        MLog.d("devuser", "clearCountDown")
        countingDown = false
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

    /**
     * Writes a per-user boolean under the room or family key; a null, blank or "null" scene, or
     * any other prefix, writes nothing.
     */
    fun setSupportAirdrop(isSupport: Boolean) {
        val scene = this.scene
        if (scene == null || scene.trim().equals("null", ignoreCase = true) || scene.trim().isEmpty()) {
            return
        }

        if (scene.startsWith("room")) {
            SPManager.getInstance().putUserIdBoolean("is_support_airdrop_live", isSupport)
        } else if (scene.startsWith("family")) {
            SPManager.getInstance().putUserIdBoolean("is_support_airdrop_family", isSupport)
        }
    }

    fun update(activities: AirDropActivities?) {
        this.activities = activities
    }

    /**
     * Returns false for an unusable scene, an unknown prefix or a flag never written.
     */
    val isSupportAirdrop: Boolean
        get() {
            val scene = this.scene
            if (scene == null || scene.trim().equals("null", ignoreCase = true) || scene.trim().isEmpty()) {
                return false
            }

            if (scene.startsWith("room")) {
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_live", false)
            } else if (scene.startsWith("family")) {
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family", false)
            }
            return false
        }

    /**
     * Order: the timer first, so onFinish cannot reach the listener, then both dialogs, then the
     * listener, then the overlay. Any exception is logged instead of thrown.
     */
    fun release() {
        MLog.d("devuser", "release")
        try {
            clearCountDown()
            if (airDropDialog != null) {
                airDropDialog!!.cancel()
            }

            if (giftDialog != null) {
                giftDialog!!.cancel()
            }

            listener = null

            if (bigIconView != null) {
                bigIconView!!.h()

                if (bigIconView!!
                        .parent != null && bigIconView!!.parent is ViewGroup
                ) {
                    (bigIconView!!.parent as ViewGroup).removeView(bigIconView)
                }
            }
            bigIconView = null
        } catch (e: Exception) {
            MLog.w(e.toString())
        }
    }

    /**
     * A full bar with timeout > 0 asks the host to receive, for example progress 100 with timeout
     * 30; a full bar with timeout 0, or any bar below 100, opens the dialog.
     */
    fun onClick() {
        if (activities == null) return

        if (activities!!.progress_bar == 100) {
            if (activities!!.timeout > 0) {
                if (listener != null) {
                    listener!!.onReadyToReceive(activities!!)
                }
            } else {
                showDialog()
            }
        } else {
            showDialog()
        }
    }

    fun showBigIcon(activities: AirDropActivities) {
        // Called before the early return, so the button is reset to its claim state even when no
        // overlay is shown.
        setCanReceiveAirdrop(activities)
        if (TextUtils.isEmpty(activities.level_big_icon_svga_url) || !activities.isShow_big_icon) {
            return
        }
        val context = RuntimeData.getInstance().currentActivity

        if (!Util.isActivityUseable(context)) return

        val rootView = context.findViewById<View>(
            android.R.id.content
        )
        val root = rootView as ViewGroup
        // One overlay is reused across calls; it is re-added only after a callback or release has
        // detached it.
        if (bigIconView == null) {
            bigIconView = SVGAImageView(context)
            root.addView(bigIconView)
        } else {
            if (bigIconView!!.parent == null) {
                root.addView(bigIconView)
            }
        }

        if (bigIconView != null) {
            bigIconView!!.setCallback(svgaCallback)
            // A loop count of 1 plays the overlay once.
            bigIconView!!.setLoops(1)
            bigIconView!!.loadSvga(
                activities.level_big_icon_svga_url,
                loopCallback
            )
        }
    }

    fun hideContainer() {
        ViewUtils.setGone(container)
    }

    private fun startCountdown(activities: AirDropActivities) {
        if (countingDown) {
            return
        }

        clearCountDown()
        if (activities.timeout > 0) {
            countingDown = true
            button.isSelected = true
            ViewUtils.setVisible(button)
            // Timeout is in seconds: 90 becomes 90000 ms, ticking every 1000 ms, so the first tick
            // shows about "01:30".
            countDownTimer = object : CountDownTimer(
                (activities.timeout * 1000).toLong(),
                1000
            ) {
                override fun onTick(l: Long) {
                    button.text = formatCountdown(l / 1000)
                }

                // Hides the button and clears the flag before notifying, so the host may call
                // refresh from the callback and start a new countdown.
                override fun onFinish() {
                    ViewUtils.setInvisible(button)
                    countingDown = false
                    if (listener != null) {
                        listener!!.onCountdownFinished()
                    }
                }
            }
            countDownTimer!!.start()
        } else {
            // With no time left, the drop is shown as claimable and the countdown button is
            // hidden.
            setCanReceiveAirdrop(activities)
            ViewUtils.setInvisible(button)
        }
    }

    /**
     * Sets the button to its unselected claim text every time, but starts a timer only when none
     * is running. This timer has an empty onTick and only delivers onCountdownFinished when it
     * ends.
     */
    private fun setCanReceiveAirdrop(activities: AirDropActivities) {
        button.isSelected = false
        button.text = "\u7acb\u5373\u9886\u53d6"

        if (countingDown) {
            return
        }

        countingDown = false
        clearCountDown()
        if (activities.timeout > 0) {
            countingDown = true
            countDownTimer = object : CountDownTimer(
                (activities.timeout * 1000).toLong(),
                1000
            ) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    countingDown = false
                    if (listener != null) {
                        listener!!.onCountdownFinished()
                    }
                }
            }

            countDownTimer!!.start()
        }
    }

    /**
     * A single dialog is created once and reused; scene, sceneId and activities must all be
     * usable, or nothing is shown.
     */
    fun showDialog() {
        if (context == null) return

        if (airDropDialog == null) {
            airDropDialog = AirDropDialog(context)
        }

        if (airDropDialog != null) {
            val scene = this.scene
            if (scene == null || scene.trim().equals("null", ignoreCase = true) || scene.trim().isEmpty()) {
                return
            }

            val sceneId = this.sceneId
            if (sceneId == null || sceneId.trim()
                    .equals("null", ignoreCase = true) || sceneId.trim().isEmpty() || activities == null
            ) {
                return
            }
            // The callback is replaced on every call, so only the most recent listener is notified
            // on confirm.
            airDropDialog!!.setCallback(object : AirDropDialog.Callback {
                override fun onConfirm() {
                    if (listener != null) {
                        listener!!.onDialogConfirmed()
                    }
                }
            })
            airDropDialog!!.update(this.scene!!, this.sceneId!!, activities!!)
            airDropDialog!!.show()
        }
    }

    /**
     * Success shows the reused gift dialog and failure shows error_reason as a toast; in both
     * cases the timer is cleared and onCountdownFinished fires, so the host can refresh.
     */
    fun showGiftResult(obj: AirDrop) {
        if (obj.isSuccess) {
            if (giftDialog == null) {
                if (context == null) return

                giftDialog = AirDropGiftDialog(context)
            }

            giftDialog!!.update(obj)
            giftDialog!!.show()
        } else {
            AppFacade.getUserSession().showToast(obj.error_reason)
        }

        clearCountDown()
        if (listener != null) {
            listener!!.onCountdownFinished()
        }
    }

    /**
     * Examples: 45 gives "00:45", 125 gives "02:05", 3725 gives "01:02:05", and 90061 gives "01",
     * a fixed day suffix, then "01:01:01".
     */
    fun formatCountdown(totalSeconds: Long): String {
        return if (totalSeconds < 60) {
            formatTwoDigits(0) + ":" + formatTwoDigits(totalSeconds)
        } else if (totalSeconds < 3600) {
            formatTwoDigits(totalSeconds / 60) + ":" + formatTwoDigits(totalSeconds % 60)
        } else if (totalSeconds < 86400) {
            formatTwoDigits(totalSeconds / 3600) + ":" + formatTwoDigits(totalSeconds / 60 % 60) + ":" + formatTwoDigits(
                totalSeconds % 60
            )
        } else if (totalSeconds >= 86400) {
            val day = (totalSeconds / 3600 / 24)
            val hour = (totalSeconds / 3600 % 24)
            val minute = (totalSeconds / 60 % 60)
            val second = totalSeconds % 60

            formatTwoDigits(day) + "\u5929" + formatTwoDigits(hour) + ":" + formatTwoDigits(minute) + ":" + formatTwoDigits(
                second
            )
        } else {
            "--"
        }
    }

    /**
     * Loading runs on the executor and uses R.mipmap.icon_airdrop_guide as the fallback image;
     * null activities pass a null URL to the loader.
     */
    private fun loadGuideIcon(activities: AirDropActivities?) {
        AppExecutors.getInstance().executor().execute(object : Runnable {
            override fun run() {
                if (imageLoader != null) {
                    imageLoader.load(
                        activities?.level_icon_url,
                        iconView, R.mipmap.icon_airdrop_guide
                    )
                }
            }
        })
    }
}
