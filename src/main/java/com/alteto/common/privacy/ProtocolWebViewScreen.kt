/*
 * Shows a protocol page full-screen: a top bar with the type's title and the back callback, a
 * divider, then a WebView. The URL comes from ProtocolUrlBuilder using the type and config, and it
 * is recomputed on every recomposition. The factory builds the WebView and loads the URL once, and
 * later updates compare against that URL.
 */
package com.alteto.common.privacy

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.alteto.common.CommonRuntime
import com.alteto.common.CommonRuntimeConfig
import com.alteto.common.ui.CommonTopBar

@Composable
fun ProtocolWebViewScreen(
    type: ProtocolType,
    onBack: () -> Unit,
    config: CommonRuntimeConfig = CommonRuntime.config
) {
    val url = ProtocolUrlBuilder.build(type, config)

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CommonTopBar(
            type.title,
            onBack
        )

        HorizontalDivider()

        // weight(1f) gives the WebView all the height left below the top bar and divider.
        AndroidView(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            factory = { context ->
                WebView(context).apply {
                    // JavaScript is off by default in a WebView, so pages that need scripts would
                    // not run without this.
                    settings.javaScriptEnabled = true
                    // A plain WebViewClient keeps link navigation inside this WebView instead of
                    // handing it to another app.
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            },
            update = { webView ->
                // Reload only when the target URL differs from the one shown
                if (webView.url != url) {
                    webView.loadUrl(url)
                }
            }
        )
    }
}
