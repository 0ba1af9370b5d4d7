package com.example.adsdk.engine

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.example.adsdk.callback.AdShowCallback

/**
 * 广告引擎接口
 */
interface IAdEngine {
    /**
     * 初始化广告引擎
     */
    fun start(context: Context, appId: String, callback: (Boolean, String?) -> Unit)

    /**
     * 显示开屏广告
     */
    fun showSplashAd(activity: Activity, container: ViewGroup, codeId: String, callback: AdShowCallback)

    /**
     * 显示插屏广告
     */
    fun showInterstitialAd(activity: Activity, codeId: String, callback: AdShowCallback)

    /**
     * 显示激励视频广告
     */
    fun showRewardVideoAd(activity: Activity, codeId: String, callback: AdShowCallback)

    /**
     * 显示横幅广告
     */
    fun showBannerAd(activity: Activity, container: ViewGroup, codeId: String, callback: AdShowCallback)
}
