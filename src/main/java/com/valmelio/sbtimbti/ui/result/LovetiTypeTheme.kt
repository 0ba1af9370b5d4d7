/*
 * Maps each lower-case type code to an illustration drawable and three colours, leaving surface at
 * its default. Lookups ignore case because the code is lowercased first.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.compose.ui.graphics.Color
import com.valmelio.sbtimbti.R

object LovetiTypeTheme {
    /**
     * Keys must stay lower-case, because an upper-case key could never match a lowercased code.
     * The lumina entry must remain, or getValue throws NoSuchElementException.
     */
    private val visuals: Map<String, LovetiTypeVisual> = mapOf(
        "lumina" to LovetiTypeVisual(R.drawable.loveti_illust_lumina, Color(0xFFFFF3E0), Color(0xFFFFE0B2), Color(0xFFFFB347)), 
        "sentinel" to LovetiTypeVisual(R.drawable.loveti_illust_sentinel, Color(0xFFECEFF1), Color(0xFFCFD8DC), Color(0xFF78909C)), 
        "dawn" to LovetiTypeVisual(R.drawable.loveti_illust_dawn, Color(0xFFFFF3E0), Color(0xFFFFCCBC), Color(0xFFFF7043)), 
        "tide" to LovetiTypeVisual(R.drawable.loveti_illust_tide, Color(0xFFE0F2F1), Color(0xFFB2DFDB), Color(0xFF00897B)), 
        "dream" to LovetiTypeVisual(R.drawable.loveti_illust_dream, Color(0xFFEDE7F6), Color(0xFFD1C4E9), Color(0xFF7E57C2)), 
        "wind" to LovetiTypeVisual(R.drawable.loveti_illust_wind, Color(0xFFE3F2FD), Color(0xFFBBDEFB), Color(0xFF42A5F5)), 
        "bridge" to LovetiTypeVisual(R.drawable.loveti_illust_bridge, Color(0xFFF5F0FF), Color(0xFFE8E4F8), Color(0xFF9291FB)), 
        "mirror" to LovetiTypeVisual(R.drawable.loveti_illust_mirror, Color(0xFFECEFF1), Color(0xFFF5F5F5), Color(0xFF90A4AE)), 
        "blade" to LovetiTypeVisual(R.drawable.loveti_illust_blade, Color(0xFFEFEBE9), Color(0xFFD7CCC8), Color(0xFF8D6E63)), 
        "edge" to LovetiTypeVisual(R.drawable.loveti_illust_edge, Color(0xFFF3E5F5), Color(0xFFE1BEE7), Color(0xFFAB47BC)),
    )
    // Unknown type codes fall back to the lumina visual.
    fun visual(typeCode: String): LovetiTypeVisual {
        // Example: "Dream" becomes "dream" and finds its entry, while "unknown" misses and the
        // elvis operator returns lumina. Kotlin's lowercase() does not depend on the device
        // locale.
        return visuals[typeCode.lowercase()] ?: visuals.getValue("lumina")
    }
}
