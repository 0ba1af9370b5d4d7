/*
 * Slot categories that key TestAdSlotPool's ID lists.
 */
package com.example.adsdk

enum class TestAdSlotType {
    SPLASH,
    BANNER,
    REWARD_VIDEO,
    INTERSTITIAL,
}
