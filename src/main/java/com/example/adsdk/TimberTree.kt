/*
 * Formats each Timber log as level/tag: message into a single shared bounded deque, then tells the
 * debug console to refresh. snapshot copies the buffer under the same lock that guards writes.
 */
package com.example.adsdk

import android.util.Log
import com.example.adsdk.debug.DebugConsoleWindow
import timber.log.Timber

/**
 * SDK 日志树：由 init 种下，把每条日志记入内存，供 [DebugConsoleWindow] 显示。
 * 只保留最近 [MAX_LINES] 条。
 */
class TimberTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // Priorities outside VERBOSE through ERROR, such as Log.ASSERT, map to "A".
        val level = when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            else -> "A"
        }
        // A null tag falls back to AdSdk, and the throwable t is not written into the line.
        val line = "$level/${tag ?: "AdSdk"}: $message"
        synchronized(lines) {
            lines.addLast(line)
            // Drops the oldest entries until at most MAX_LINES remain; for example, the 501st log
            // removes the first one.
            while (lines.size > MAX_LINES) lines.removeFirst()
        }
        DebugConsoleWindow.onLogAdded()
    }

    companion object {
        const val MAX_LINES = 500
        /**
         * Held in the companion, so every tree instance appends to this one buffer.
         */
        private val lines = ArrayDeque<String>()

        /** 当前记录的日志，旧的在前 */
        fun snapshot(): List<String> = synchronized(lines) { lines.toList() }
    }
}
