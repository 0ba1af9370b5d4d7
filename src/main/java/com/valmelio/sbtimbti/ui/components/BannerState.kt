/*
 * Tracks the wanted code id and the last one actually requested.
 */
package com.valmelio.sbtimbti.ui.components

internal data class BannerState(
    var activeCodeId: String,
    var requestedCodeId: String? = null,
)
