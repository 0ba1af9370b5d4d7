/*
 * Overlays a scrollable log panel on an Activity's decor view, built on the main thread from
 * TimberTree's snapshot. The only state is a weak reference to the current panel. show always
 * removes any existing panel before deciding whether to add a new one, and onLogAdded uses the
 * reference to replace the text and scroll to the end.
 */
package com.example.adsdk.debug

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.example.adsdk.AdSdk
import com.example.adsdk.TimberTree
import java.lang.ref.WeakReference

/**
 * SDK 调试控制台：在当前 Activity 上盖一层半透明窗口，显示 [TimberTree] 记录的日志，新日志实时追加。
 */
object DebugConsoleWindow {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Weak, so this object does not keep the panel view or its Activity alive after the view is
     * dropped.
     */
    private var consoleRef: WeakReference<ScrollView>? = null

    /**
     * visible = true 显示（已显示时只刷新），false 移除。context 不是 Activity 时使用最近 resume 的 Activity。
     */
    fun show(context: Context, visible: Boolean) {
        // All view work is posted to the main looper, so show may be called from any thread.
        mainHandler.post {
            // Removing first means a repeated show(true) replaces the panel rather than stacking a
            // second one, and show(false) ends right after this step.
            consoleRef?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
            consoleRef = null
            if (!visible) return@post
            // If no Activity can be found, nothing is added and consoleRef stays null.
            val activity = AdSdk.findActivity(context) ?: AdSdk.currentActivityWeak?.get() ?: return@post
            val decorView = activity.window?.decorView as? ViewGroup ?: return@post
            val textView = TextView(activity).apply {
                setTextColor(Color.GREEN)
                textSize = 10f
                text = TimberTree.snapshot().joinToString("\n")
            }
            val console = ScrollView(activity).apply {
                setBackgroundColor(Color.parseColor("#CC000000"))
                addView(textView)
                // The panel height is 40% of the screen height, for example 960 px on a 2400 px
                // tall display, anchored to the bottom.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (activity.resources.displayMetrics.heightPixels * 0.4f).toInt(),
                    Gravity.BOTTOM
                )
            }
            decorView.addView(console)
            consoleRef = WeakReference(console)
            // Scrolling is posted because the ScrollView has no laid-out content height until
            // after the next layout pass.
            console.post { console.fullScroll(ScrollView.FOCUS_DOWN) }
        }
    }

    /** TimberTree 每记一条日志调用一次，显示中的控制台刷新内容 */
    internal fun onLogAdded() {
        // Skips posting when no panel has been shown. The reference is read again on the main
        // thread because the panel may have been removed or collected in the meantime.
        if (consoleRef == null) return
        mainHandler.post {
            val console = consoleRef?.get() ?: return@post
            (console.getChildAt(0) as? TextView)?.text = TimberTree.snapshot().joinToString("\n")
            console.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
}
