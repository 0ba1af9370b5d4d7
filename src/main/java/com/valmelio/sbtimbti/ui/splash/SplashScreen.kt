/*
 * Shows the splash screen and starts the ad SDK only once privacy consent is stored. With stored
 * consent, a LaunchedEffect starts the flow; otherwise the consent dialog starts it on accept, or
 * closes the task and kills the process on decline. On SDK success the splash ads play in list
 * order, each started from the previous ad's dismiss callback; onFinished runs after the last ad
 * or on failure.
 */
package com.valmelio.sbtimbti.ui.splash

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.alteto.common.privacy.PrivacyConsentDialog
import com.alteto.common.privacy.PrivacyConsentHelper
import com.alteto.common.privacy.ProtocolType
import com.valmelio.sbtimbti.ui.components.PageBackground
import kotlin.system.exitProcess

private val SplashAdCodeIds = listOf(
    "104144141", // 开屏 1
    "104150601"  // 开屏 2
)

/**
 * 启动页：
 * - 首次启动：先展示隐私协议弹窗，同意后初始化 SDK；拒绝则退出应用。
 * - 已同意过：直接初始化 SDK 并按固定顺序展示两个开屏。
 */
@Composable
fun SplashScreen(
    onOpenProtocol: (ProtocolType) -> Unit,
    onStartAdSdk: (onStartupResult: (Boolean) -> Unit) -> Unit,
    onShowSplashAd: (activity: Activity, adCodeId: String, onDismiss: () -> Unit) -> Unit,
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // Read once per composition, so accepting in the dialog does not re-run the LaunchedEffect;
    // the accept callback starts the flow itself.
    val hasAccepted = remember { PrivacyConsentHelper.hasAccepted(context) }
    var splashFlowStarted by remember { mutableStateOf(false) }

    // 只启动一次：初始化 SDK，成功后依次展示开屏，失败直接结束
    fun startSplashFlow() {
        // Guards against a second start, for example a repeated accept tap.
        if (splashFlowStarted) return
        splashFlowStarted = true

        // A context that is not an Activity gives null, which makes the ad sequence call
        // onFinished right away with no ads.
        val activity = context as? Activity
        onStartAdSdk { success ->
            if (success) {
                showSplashAdSequence(
                    activity = activity,
                    onShowSplashAd = onShowSplashAd,
                    onFinished = onFinished
                )
            } else {
                onFinished()
            }
        }
    }

    LaunchedEffect(hasAccepted) {
        if (hasAccepted) {
            startSplashFlow()
        }
    }

    PageBackground(Modifier.fillMaxSize()) {}

    if (!hasAccepted) {
        PrivacyConsentDialog(
            onOpenProtocol,
            {
                startSplashFlow()
            },
            {
                (context as? Activity)?.finishAffinity()
                exitProcess(0)
            }
        )
    }
}

private fun showSplashAdSequence(
    activity: Activity?,
    onShowSplashAd: (activity: Activity, adCodeId: String, onDismiss: () -> Unit) -> Unit,
    onFinished: () -> Unit,
    index: Int = 0
) {
    // With two IDs: index 0 shows the first ad, its dismiss shows index 1, and that dismiss
    // reaches index 2 and calls onFinished.
    if (activity == null || index >= SplashAdCodeIds.size) {
        onFinished()
        return
    }
    onShowSplashAd(activity, SplashAdCodeIds[index]) {
        showSplashAdSequence(activity, onShowSplashAd, onFinished, index + 1)
    }
}
