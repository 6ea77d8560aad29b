/*
 * Hosts one ad screen. onCreateContent sets the layout and asks the presenter to load the ad
 * config. onAdsConfigLoaded builds an interstitial or reward manager from the AdBean, attaches it
 * to the lifecycle, wires an AdEventListener and loads the slot. The lazily created presenter is
 * shared with the listener through getPresenter. Failures go through finishOnFailure, which hides
 * loading, shows a toast and finishes after 600 ms, and onDestroy detaches the manager.
 */
package com.bravatro.ads.reward

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.app.activity.BaseActivity
import com.app.model.protocol.bean.AdBean
import com.app.util.MLog
import util.ViewUtils
import k.i.w.i.ads.R
import k.i.w.i.m.ads.manager.AdInterstitialFullManager
import k.i.w.i.m.ads.manager.AdRewardManager
import k.i.w.i.m.ads.utils.BaseAdManager
import k.i.w.i.m.ads.view.LoadingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.jessyan.autosize.internal.CancelAdapt
import se.AdsViewContract
import se.AlbumPagerAdapter
import vg.AdStatus

class AdsKindContainerActivity : BaseActivity(), AdsViewContract,CancelAdapt {

    private var presenter: AlbumPagerAdapter? = null
    private var loadingContainer: View? = null
    /**
     * This is set once in onAdsConfigLoaded and reused on later config callbacks. onDestroy clears
     * it after removing it as an observer.
     */
    private var adManager: BaseAdManager<*>? = null

    private val logTag = "AdsKindContainerTAGZ"
    private var adSlotId = ""


    override fun showLoading() {
        loadingContainer?.let { ViewUtils.show(it) }
    }

    // Picks the manager for the ad kind; closes the screen for unsupported kinds.
    fun <T : BaseAdManager<*>> createAdManager(bean: AdBean): T? {
        MLog.d("adsdebug", "initAdManagerKind")
        return when {
            // The insert check comes first, so a bean that passes both checks gets an interstitial
            // manager. The cast to T is unchecked, which works here because the caller asks for
            // BaseAdManager<*>.
            bean.isInsertAd() -> {
                AdInterstitialFullManager(context = this@AdsKindContainerActivity)
            }

            bean.isRewardAd() -> {
                AdRewardManager(this@AdsKindContainerActivity)
            }

            else -> {
                finish()
                null
            }
        } as T?
    }

    fun hideMineLoading() {
        // This runs on the main dispatcher, so the view is hidden on the main thread whichever
        // thread calls it, and the job is tied to lifecycleScope.
        lifecycleScope.launch(Dispatchers.Main) {
            loadingContainer?.let { ViewUtils.hide(it) }
        }

    }


    override fun onAdsConfigLoaded(obj: AdBean) {
        MLog.d("adsdebug", "loadAdsConfigIdSuccess $obj")
        // Only the first config creates a manager. A repeat call keeps the existing one but still
        // resets the status and listener and loads again.
        if (adManager == null) {
            MLog.d("adsdebug", "mAdManager == null");
            adManager = createAdManager<BaseAdManager<*>>(obj)
            if (adManager == null) {
                MLog.i("adsdebug", "不支持的广告类型")
                finishOnFailure("不支持的广告类型")
                return
            } else {
                // The manager receives the activity's lifecycle events until onDestroy removes it.
                lifecycle.addObserver(adManager!!)
            }
        }
        MLog.d("adsdebug", "loadAdsConfigIdSuccess inside");
        adSlotId = obj.ad_slot_id
        adManager?.let {
            it.setStatus(AdStatus.loading())
            val eventListener = AdEventListener(manager = it, activity = this)
            it.setAdListener(eventListener)
        } ?: run {
            finishOnFailure("广告加载失败，请稍后再试")
            MLog.i("adsdebug", "$logTag loadConfigIdSuccess mAdManager is null")
        }
        // The load starts only after the listener is set, so the load callbacks reach
        // AdEventListener.
        adManager?.loadAd(adSlotId)

    }

    override fun getPresenter(): AlbumPagerAdapter {
        // The presenter is built once with this activity as its view and stored, and later calls
        // return that same instance.
        presenter ?: AlbumPagerAdapter(this).also { presenter = it }

        return presenter!!
    }

    override fun finishOnFailure(msg: String?) {
        hideMineLoading()
        msg?.let {
            MLog.i("adsdebug", "$logTag failedFinish $msg")
            showToast(msg)
        }
        // Close the screen after a short delay
        lifecycleScope.launch(Dispatchers.Main) {
            // If the activity is destroyed first, lifecycleScope cancels this coroutine and the
            // delayed finish never runs.
            delay(600);
            finish()
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_ads_container)
        // setContentView runs before super.onCreateContent, and the views looked up below come
        // from this layout.
        super.onCreateContent(savedInstanceState)

        loadingContainer = findViewById(R.id.rl_loading_container)
        findViewById<LoadingView>(R.id.loadview)
        // Starts the flow, and the result arrives in onAdsConfigLoaded.
        getPresenter().loadAdsConfig()
    }

    override fun onDestroy() {
        MLog.logcat("logcat", "-d", "-s", "TTMediationSDK")
        loadingContainer?.let { ViewUtils.hide(it) }
        super.onDestroy()
        // This detaches the manager and drops the reference, so a later config callback would
        // build a new one.
        adManager?.let {
            lifecycle.removeObserver(it)
            adManager = null
        }
    }
}
