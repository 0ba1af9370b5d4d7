package com.valmelio.sbtimbti.ui.theme

/*
 * Screens written against the lower-case names read the same colours. They live in their own file
 * because e.g. accent and Accent compile to the same getter name within one file class.
 */
val accent = Accent
val bgPrimary = BgPrimary
val surfaceWarm = SurfaceWarm
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textTertiary = TextTertiary
val dividerColor = Divider
