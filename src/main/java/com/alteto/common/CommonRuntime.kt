/*
 * Keeps the process-wide runtime config and wires shared singletons to the application context. An
 * init overload must run before config is read, or the getter throws IllegalStateException.
 */
package com.alteto.common

import android.content.Context
import com.alteto.common.auth.LoginManager
import com.alteto.common.network.ApiErrorHandler
import com.alteto.common.network.RetrofitProvider
import com.alteto.common.network.SpApiHeaderProvider
import com.alteto.common.storage.SpDelegate

object CommonRuntime {
    /**
     * Volatile so that a config set by init on one thread is seen by readers on other threads.
     */
    @Volatile private var currentConfig: CommonRuntimeConfig? = null

    val config: CommonRuntimeConfig
        get() = checkNotNull(currentConfig) {
            "CommonRuntime.init must be called before using common runtime config."
        }

    @JvmStatic
    fun init(config: CommonRuntimeConfig) {
        require(config.appCode.isNotBlank()) { "appCode must not be blank." }
        currentConfig = config
    }

    @JvmStatic
    fun init(context: Context, config: CommonRuntimeConfig, spName: String = "common_sp") {
        // Validates and stores the config before the dependent components below start.
        init(config)
        val appContext = context.applicationContext
        SpDelegate.init(appContext, spName)
        LoginManager.init(appContext)
        ApiErrorHandler.init(appContext)
        RetrofitProvider.headerProvider = SpApiHeaderProvider(appContext)
    }
}
