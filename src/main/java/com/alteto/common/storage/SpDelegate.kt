/*
 * Holds one cached SharedPreferences that init sets from the application context, and getSp hands
 * it back for the default name.
 */
package com.alteto.common.storage

import android.content.Context
import android.content.SharedPreferences

object SpDelegate {
    private const val DEFAULT_NAME = "common_sp"

    /**
     * Volatile makes a value written by init on one thread visible to getSp on another.
     */
    @Volatile
    private var defaultSp: SharedPreferences? = null

    fun init(context: Context, name: String = DEFAULT_NAME) {
        defaultSp = context.applicationContext.getSharedPreferences(
            name,
            Context.MODE_PRIVATE
        )
    }

    fun getSp(
        context: Context,
        name: String = DEFAULT_NAME
    ): SharedPreferences {
        if (name == DEFAULT_NAME && defaultSp != null) {
            return defaultSp!!
        }

        // This runs before init and for any other name, opening a private file each call.
        return context.applicationContext.getSharedPreferences(
            name,
            Context.MODE_PRIVATE
        )
    }

    val defaultOrNull: SharedPreferences?
        get() = defaultSp
}
