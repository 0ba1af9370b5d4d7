/*
 * Hands out test ad slot IDs per slot type, rotating round-robin through each type's list and
 * skipping any ID used within the cooldown window. take resumes scanning from the stored next
 * index and claims the first ID whose last use is at least TEST_SLOT_COOLDOWN_MS old. It then
 * records the time and moves the index past that ID. It returns null when the type has no IDs or
 * all of them are cooling down. Both maps are shared state guarded by @Synchronized on the object,
 * and resetForTest clears them.
 */
package com.example.adsdk

import android.os.SystemClock

object TestAdSlotPool {
    private val slotIdsByType: Map<TestAdSlotType, List<String>> = mapOf(
        TestAdSlotType.SPLASH to listOf(TestAdSlots.TEST_SPLASH_1, TestAdSlots.TEST_SPLASH_2),
        TestAdSlotType.BANNER to listOf(
            TestAdSlots.TEST_BANNER_1,
            TestAdSlots.TEST_BANNER_2,
            TestAdSlots.TEST_BANNER_3,
            TestAdSlots.TEST_BANNER_4,
            TestAdSlots.TEST_BANNER_5,
            TestAdSlots.TEST_BANNER_6,
            TestAdSlots.TEST_BANNER_7,
        ),
        TestAdSlotType.REWARD_VIDEO to listOf(TestAdSlots.TEST_REWARD),
        TestAdSlotType.INTERSTITIAL to listOf(
            TestAdSlots.TEST_INTERSTITIAL_1,
            TestAdSlots.TEST_INTERSTITIAL_2,
            TestAdSlots.TEST_INTERSTITIAL_3,
        ),
    )

    private val nextIndexByType: MutableMap<TestAdSlotType, Int> = mutableMapOf()
    private val lastUsedAtBySlotId: MutableMap<String, Long> = mutableMapOf()

    // 测试广告位在同一分钟内尽量不重复。
    const val TEST_SLOT_COOLDOWN_MS = 60_000L

    @Synchronized
    fun take(type: TestAdSlotType, nowMillis: Long = SystemClock.uptimeMillis()): String? {
        val list = slotIdsByType[type].orEmpty()
        if (list.isEmpty()) return null

        // Example: BANNER has 7 IDs and a stored index of 3, so the scan order is 3,4,5,6,0,1,2.
        val start = floorMod(nextIndexByType[type] ?: 0, list.size)
        for (offset in list.indices) {
            val idx = floorMod(start + offset, list.size)
            val slotId = list[idx]
            val lastUsedAt = lastUsedAtBySlotId[slotId]
            // With cooldown 60000, a slot last used at 10000 becomes usable again at nowMillis
            // 70000 or later.
            if (lastUsedAt == null || (nowMillis - lastUsedAt) >= TEST_SLOT_COOLDOWN_MS) {
                lastUsedAtBySlotId[slotId] = nowMillis
                nextIndexByType[type] = floorMod(idx + 1, list.size)
                return slotId
            }
        }

        // Reached only when every ID of this type was used less than the cooldown ago.
        return null
    }

    @Synchronized
    fun resetForTest() {
        nextIndexByType.clear()
        lastUsedAtBySlotId.clear()
    }

    /**
     * Keeps the result in [0, modulus) even for a negative value, e.g. -1 with modulus 3 gives 2;
     * modulus must be positive.
     */
    private fun floorMod(value: Int, modulus: Int): Int {
        val mod = value % modulus
        return if (mod >= 0) mod else (mod + modulus)
    }
}
