/*
 * Hosts a banner ad in Compose by wrapping a FrameLayout subclass in AndroidView and letting the
 * caller's callback fill it. Each update stores the current code id in a BannerState kept on the
 * container. requestBannerIfNeeded calls the callback only while the container is attached and
 * only when that id differs from the last one requested. Detaching clears the requested id, so
 * reattaching asks for the same id again.
 */
package com.valmelio.sbtimbti.ui.components

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun AdBanner(
    codeId: String,
    onShowBannerAd: (FrameLayout, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    AndroidView(
        factory = { context ->
            AdBannerContainer(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                // Request again once attached; forget the last request when detached.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        val container = view as? AdBannerContainer ?: return
                        // With no state yet, there is nothing to request here.
                        val state = container.bannerState ?: return
                        requestBannerIfNeeded(container, state, onShowBannerAd)
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                        val container = view as? AdBannerContainer ?: return
                        val state = container.bannerState ?: return
                        state.requestedCodeId = null
                    }
                })
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        update = { container ->
            val existing = container.bannerState
            val state = if (existing != null) {
                existing.activeCodeId = codeId
                existing
            } else {
                // The first update creates the state. Later updates reuse it, so requestedCodeId
                // survives recomposition.
                BannerState(activeCodeId = codeId).also { container.bannerState = it }
            }
            requestBannerIfNeeded(container, state, onShowBannerAd)
        },
    )
}

internal fun requestBannerIfNeeded(
    container: FrameLayout,
    state: BannerState,
    onShowBannerAd: (FrameLayout, String) -> Unit,
) {
    // Nothing is sent before attachment. The attach listener retries once the view joins a window.
    if (!container.isAttachedToWindow) return
    val activeCodeId = state.activeCodeId
    // Example: an update with id a sends one request, and a second update with a stops here. A
    // change to b sends again.
    if (state.requestedCodeId == activeCodeId) return
    state.requestedCodeId = activeCodeId
    onShowBannerAd(container, activeCodeId)
}
