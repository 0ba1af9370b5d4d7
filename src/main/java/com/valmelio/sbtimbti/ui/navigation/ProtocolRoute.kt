/*
 * Shows the protocol web page for the entry's "type" argument; back pops the navigation stack.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.alteto.common.privacy.ProtocolType
import com.alteto.common.privacy.ProtocolWebViewScreen

@Composable
internal fun ProtocolRoute(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    ProtocolWebViewScreen(
        // A missing or unknown type falls back to the privacy policy.
        type = backStackEntry.arguments?.getString("type")?.let {
            // valueOf throws on an unknown name, and runCatching turns that into null for the
            // fallback.
            runCatching { ProtocolType.valueOf(it) }.getOrNull()
        } ?: ProtocolType.PrivacyPolicy,
        onBack = PopBackAction(navController)
    )
}
