/*
 * Fixed test slot ID strings, grouped by slot type; TestAdSlotPool rotates through these per type.
 */
package com.example.adsdk

/**
 * SDK 内置测试位 ID。
 */
object TestAdSlots {
    /**
     * The only reward ID, so REWARD_VIDEO reuses it once its cooldown passes.
     */
    const val TEST_REWARD = "104151101"

    const val TEST_SPLASH_1 = "104144141"
    const val TEST_SPLASH_2 = "104150601"

    const val TEST_BANNER_1 = "104144986"
    const val TEST_BANNER_2 = "104150415"
    const val TEST_BANNER_3 = "104150511"
    const val TEST_BANNER_4 = "104149449"
    const val TEST_BANNER_5 = "104148690"
    const val TEST_BANNER_6 = "104149925"
    const val TEST_BANNER_7 = "104149364"

    const val TEST_INTERSTITIAL_1 = "104149366"
    const val TEST_INTERSTITIAL_2 = "104150291"
    const val TEST_INTERSTITIAL_3 = "104150292"
}
