package com.example.adsdk.callback

import android.os.Bundle

/**
 * onRewardArrived has an empty default, so implementers may override only the AdShowCallback
 * methods.
 */
interface RewardVideoCallback : AdShowCallback {
    /**
     * 激励到账回调
     * @param isRewardValid 是否验证成功并发放
     * @param rewardType 奖励类型
     * @param rewardName 奖励名称
     * @param rewardAmount 奖励数量
     * @param extraInfo 附加数据
     */
    fun onRewardArrived(
        isRewardValid: Boolean,
        rewardType: Int,
        rewardName: String?,
        rewardAmount: Int?,
        extraInfo: Bundle
    ) {
        // 默认空实现
    }
}
