/*
 * Fetches the OAID advertising identifier through the MSA OAID SDK and passes it to a caller's
 * callback at most once. getOaid first loads the native library and installs a certificate read
 * from the app's assets. Each of those steps is guarded by a synchronized check of a volatile
 * flag, so after one success it is skipped for the rest of the process. It then starts the SDK
 * with a listener, and the returned init code decides whether to wait for that listener or finish
 * at once with an empty string. Every failure path, including thrown errors, reports "" instead of
 * propagating.
 */
package com.example.adsdk.network

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

object OaidHelper {
    private const val INIT_TIMEOUT_MILLIS = 5000L
    private const val CERT_SUFFIX = ".cert.pem"
    private const val SDK_LOG_ENABLED = false

    /**
     * Set only after loadLibrary succeeds, so a failed load is tried again on the next getOaid
     * call.
     */
    @Volatile
    private var msaLibraryLoaded = false

    @Volatile
    private var certInitialized = false

    fun getOaid(context: Context, callback: OaidCallback) {
        // Both the listener and handleInitCode can call complete, so compareAndSet lets only the
        // first result reach the callback and drops any later one.
        val completed = AtomicBoolean(false)
        val complete: (String) -> Unit = { oaid ->
            if (completed.compareAndSet(false, true)) {
                callback.onOaidReady(oaid)
            }
        }

        try {
            val appContext = context.applicationContext
            if (!ensureMsaLibraryLoaded()) {
                complete("")
                return
            }
            if (!ensureCertInitialized(appContext)) {
                complete("")
                return
            }

            MdidSdkHelper.setGlobalTimeout(INIT_TIMEOUT_MILLIS)
            val listener = IIdentifierListener { supplier ->
                val oaid = supplier?.oaid.orEmpty()
                if (oaid.isNotBlank()) {
                    Timber.d("MSA OAID SDK returned OAID")
                } else {
                    Timber.w("MSA OAID SDK returned an empty OAID")
                }
                complete(oaid)
            }

            val initResult = MdidSdkHelper.InitSdk(context.applicationContext, SDK_LOG_ENABLED, true, false, false, listener)
            handleInitCode(initResult, complete)
        } catch (throwable: Throwable) {
            Timber.e(throwable, "MSA OAID SDK call failed")
            complete("")
        }
    }

    @Synchronized
    private fun ensureMsaLibraryLoaded(): Boolean {
        if (msaLibraryLoaded) {
            return true
        }
        return try {
            System.loadLibrary("msaoaidsec")
            msaLibraryLoaded = true
            true
        } catch (throwable: Throwable) {
            Timber.e(throwable, "Failed to load MSA OAID security library")
            false
        }
    }

    @Synchronized
    private fun ensureCertInitialized(context: Context): Boolean {
        if (certInitialized) {
            return true
        }
        // For a package named com.foo, the asset looked up is com.foo.cert.pem.
        val certAssetName = context.packageName + CERT_SUFFIX
        val cert = loadPemFromAssetFile(context, certAssetName)
        if (cert.isBlank()) {
            Timber.w("MSA OAID cert asset not found or empty: $certAssetName")
            return false
        }
        // A false result leaves the flag unset, so the next call reads the asset again and retries
        // InitCert.
        certInitialized = MdidSdkHelper.InitCert(context, cert)
        if (!certInitialized) {
            Timber.w("MSA OAID cert init failed: $certAssetName")
        }
        return certInitialized
    }

    // Sync and async results are delivered through the listener; every other code finishes with an empty OAID.
    private fun handleInitCode(code: Int, complete: (String) -> Unit) {
        when (code) {
            1008615 -> {
                Timber.w("MSA OAID SDK call error")
                complete("")
            }
            1008611, 1008612 -> {
                Timber.w("MSA OAID SDK device or manufacturer unsupported")
                complete("")
            }
            1008616 -> {
                Timber.w("MSA OAID SDK cert error")
                complete("")
            }
            1008613 -> {
                Timber.w("MSA OAID SDK failed to load supplierconfig.json")
                complete("")
            }
            1008614 -> {
                Timber.d("MSA OAID SDK result is async")
            }
            1008610 -> {
                Timber.d("MSA OAID SDK result is sync")
            }
            else -> {
                Timber.w("MSA OAID SDK returned unknown code: $code")
                complete("")
            }
        }
    }

    /**
     * Reads line by line and appends '\n' after each line, so the PEM line structure is kept. A
     * missing or unreadable asset yields "", which ensureCertInitialized treats as not found.
     */
    private fun loadPemFromAssetFile(context: Context, assetFileName: String): String {
        return try {
            context.assets.open(assetFileName).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val builder = StringBuilder()
                    var line = reader.readLine()
                    while (line != null) {
                        builder.append(line).append('\n')
                        line = reader.readLine()
                    }
                    builder.toString()
                }
            }
        } catch (exception: IOException) {
            ""
        }
    }

    /**
     * onOaidReady receives "" on every failure path, so callers must treat a blank string as no
     * identifier.
     */
    interface OaidCallback {
        fun onOaidReady(oaid: String)
    }
}
