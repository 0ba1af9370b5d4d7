/*
 * Helpers over Context: findActivity follows baseContext through each ContextWrapper layer until
 * it reaches an Activity and raises an error if the chain ends first, while showToast shows a
 * short toast.
 */
package com.valmelio.sbtimbti.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.widget.Toast

/** 沿 ContextWrapper 链向上找到宿主 Activity；不在 Activity 中时抛出 IllegalStateException */
fun Context.findActivity(): Activity {
    var current: Context = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    error("No Activity in context $this")
}

fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
