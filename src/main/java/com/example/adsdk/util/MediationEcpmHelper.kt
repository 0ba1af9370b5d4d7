/*
 * Logs the mediation layer's eCPM details for a shown ad and reports an ad_show event through
 * AdSdk. reportShowEcpm reads the manager's showEcpm and passes it to logEcpmInfo and to
 * buildShowReportParams. It then sends the event with an ecpm parameter, or with no parameters
 * when no info is available.
 */
package com.example.adsdk.util

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager
import com.example.adsdk.AdSdk
import timber.log.Timber

/**
 * 聚合广告 ECPM 信息解析与打印工具
 */
object MediationEcpmHelper {

    /**
     * 将 [MediationAdEcpmInfo] 全量字段打印到日志
     */
    fun logEcpmInfo(info: MediationAdEcpmInfo) {
        // Null custom data prints as an empty string; otherwise the entries are joined as
        // key=value pairs separated by commas.
        Timber.v(
            "EcpmInfo:\n" +
                "SDK名称: ${info.sdkName},\n" +
                "自定义ADN名称: ${info.customSdkName},\n" +
                "代码位ID: ${info.slotId},\n" +
                "多阶底价标签: ${info.levelTag},\n" +
                "价格（单位：分）: ${info.ecpm},\n" +
                "Bidding类型: ${info.reqBiddingType},\n" +
                "错误信息: ${info.errorMsg},\n" +
                "请求标识: ${info.requestId},\n" +
                "代码位类型: ${info.ritType},\n" +
                "流量分组ID: ${info.segmentId},\n" +
                "渠道: ${info.channel},\n" +
                "子渠道: ${info.subChannel},\n" +
                "AB实验分组ID: ${info.abTestId},\n" +
                "场景ID: ${info.scenarioId},\n" +
                "自定义参数: ${info.customData?.entries?.joinToString(", ") { "${it.key}=${it.value}" } ?: ""}"
        )
    }

    /**
     * 构建聚合广告 ad_show 上报参数
     */
    fun buildShowReportParams(info: MediationAdEcpmInfo): Map<String, String> =
        mapOf("ecpm" to (info.ecpm ?: "0"))

    /**
     * 从 manager 读取竞价信息，打印日志并上报 ad_show 到 SDK
     */
    fun reportShowEcpm(manager: MediationBaseManager?, codeId: String) {
        // A null manager and a null showEcpm both lead to the event being sent without parameters.
        val info = manager?.showEcpm
        if (info != null) {
            logEcpmInfo(info)
            // The ecpm string is reported as given, in cents per the log label, or as "0" when it
            // is null.
            AdSdk.reportEvent(
                "ad_show",
                codeId,
                buildShowReportParams(info)
            )
        } else {
            Timber.v("展示回调中 showEcpm 为空，无法获取竞价信息，adIncome 上报为 0")
            AdSdk.reportEvent("ad_show", codeId)
        }
    }
}
