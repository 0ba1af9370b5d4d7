/*
 * Persists a per-install profile in private shared preferences: a random four-digit resident
 * number and the first-launch time. Both readers call ensureInitialized first, so each value is
 * created on first access and kept afterwards. journeyDays turns the stored time into a day count
 * that starts at 1.
 */
package com.valmelio.sbtimbti.data.profile

import android.content.Context
import kotlin.random.Random

class ProfilePreferences(context: Context) {
    private val sharedPreferences = context.applicationContext
        .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun ensureInitialized(nowMillis: Long = System.currentTimeMillis()) {
        val hasResidentNumber = sharedPreferences.contains(KEY_RESIDENT_NUMBER)
        val hasFirstLaunchAt = sharedPreferences.contains(KEY_FIRST_LAUNCH_AT)
        // Returns early when both keys exist, so stored values are never overwritten; otherwise
        // only the missing keys are written, asynchronously through apply.
        if (hasResidentNumber && hasFirstLaunchAt) return

        sharedPreferences.edit().apply {
            if (!hasResidentNumber) {
                putString(KEY_RESIDENT_NUMBER, generateResidentNumber())
            }
            if (!hasFirstLaunchAt) {
                putLong(KEY_FIRST_LAUNCH_AT, nowMillis)
            }
        }.apply()
    }

    fun residentNumber(): String {
        ensureInitialized()
        return sharedPreferences.getString(KEY_RESIDENT_NUMBER, null).orEmpty()
    }

    fun firstLaunchAt(): Long {
        ensureInitialized()
        return sharedPreferences.getLong(KEY_FIRST_LAUNCH_AT, System.currentTimeMillis())
    }

    private fun generateResidentNumber(): String {
        // Yields 0 to 9999 padded to four digits, so 42 becomes "0042".
        return Random.nextInt(0, 10_000).toString().padStart(4, '0')
    }

    companion object {
        private const val PREF_NAME = "profile_preferences"
        private const val KEY_RESIDENT_NUMBER = "resident_number"
        private const val KEY_FIRST_LAUNCH_AT = "first_launch_at"
        private const val DAY_MILLIS = 24L * 60L * 60L * 1_000L

        fun journeyDays(firstLaunchAt: Long, nowMillis: Long = System.currentTimeMillis()): Int {
            // A clock set before the first launch is clamped to zero elapsed time; 36 hours
            // elapsed gives 36 / 24 = 1, plus 1, so day 2.
            val elapsedMillis = (nowMillis - firstLaunchAt).coerceAtLeast(0L)
            return (elapsedMillis / DAY_MILLIS).toInt() + 1
        }
    }
}
