/*
 * Forwards ad SDK callbacks from a BaseAdManager to AdsKindContainerActivity. Each event is logged
 * under the manager's adName() and, for most events, reported through the activity's presenter as
 * an AdStatus, a click or an ecpm value. The video error, load failure and show failure callbacks
 * report failed and end the screen through finishOnFailure with a toast. onClose reports closed
 * and finishes right away.
 */
package com.bravatro.ads.reward

import com.app.util.MLog
import k.i.w.i.m.ads.utils.BaseAdManager
import vg.AdCallback
import vg.AdStatus
import vg.ConfirmDialog
import vg.EcpmInfo

/**
 * The manager is used only for adName() in log lines; all reporting and screen control go through
 * the activity.
 */
class AdEventListener(private val manager: BaseAdManager<*>, private val activity: AdsKindContainerActivity) :
    AdCallback {

    override fun onRewardVerify() {
        // This callback records the reward as verified, while onVideoComplete only logs.
        activity.getPresenter().reportAdStatus(AdStatus.rewardVerified())
        MLog.i(
            "adsdebug",
            "${manager.adName()}" + " onRewardVerify 播放完成，可验证"
        )
    }

    override fun onAdShown() {
        // This only hides the loading view; the shown status is reported separately in onShow.
        activity.hideMineLoading()
    }

    override fun onVideoComplete() {
        super.onVideoComplete()
        MLog.i(
            "adsdebug",
            manager.adName() + " onVideoComplete 播放完成"
        )
    }

    override fun onVideoError() {
        super.onVideoError()
        MLog.i(
            "adsdebug",
            manager.adName() + " onVideoError 视频播放失败"
        )
        activity.getPresenter().reportAdStatus(AdStatus.failed())

        // This takes the delayed close path, so the toast is visible for 600 ms before the screen
        // finishes.
        activity.finishOnFailure("广告加载失败，请稍后再试")
    }

    override fun onLoadFailed(error: ConfirmDialog) {
        super.onLoadFailed(error)
        MLog.i(
            "adsdebug",
            manager.adName() + " onLoadFailed " + error.code() + "/error.msg = " + error.message()
        )

        activity.getPresenter().reportAdStatus(AdStatus.failed())
        activity.finishOnFailure("广告加载失败，请稍后再试")
    }

    override fun onSkipped() {
        super.onSkipped()
        activity.getPresenter().reportAdStatus(AdStatus.skipped())
        MLog.i(
            "adsdebug",
            manager.adName() + " onSkipped 跳过广告"
        )
    }

    override fun onShowFail(error: ConfirmDialog) {
        super.onShowFail(error)
        MLog.i(
            "adsdebug", manager.adName() + " onShowFail " + error.code() + ("/error.msg = ") +
                    error.message()
        )
        activity.getPresenter().reportAdStatus(AdStatus.failed())
        activity.finishOnFailure("广告加载失败，请稍后再试")
    }

    override fun onClose() {
        super.onClose()
        MLog.i(
            "adsdebug",
            manager.adName() + " onClose 关闭广告"
        )
        activity.getPresenter().reportAdStatus(AdStatus.closed())

        // The screen finishes at once with no toast, unlike the failure paths, which wait 600 ms.
        activity.finish()
    }

    override fun onShow() {
        super.onShow()
        activity.getPresenter().reportAdStatus(AdStatus.shown())
        MLog.i(
            "adsdebug",
            manager.adName() + " onShow 显示广告"
        )
    }

    override fun onClick() {
        super.onClick()
        // Each onClick call reports a count of 1 and sets no status.
        activity.getPresenter().reportClick(1)
        MLog.i(
            "adsdebug",
            manager.adName() + " onClick 点击广告"
        )
    }

    override fun onEcpmReceived(showEcpm: EcpmInfo) {

        // The value is passed through as-is, without logging.
        activity.getPresenter().reportEcpm(showEcpm)
    }
}
