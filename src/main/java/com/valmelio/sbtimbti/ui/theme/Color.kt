/*
 * Defines the app's fixed colours as ARGB hex constants, all fully opaque. Theme.kt maps them into
 * the Material colour scheme, and ColorAliases.kt re-exports several under lower-case names.
 */
package com.valmelio.sbtimbti.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 应用配色，与 res/values/colors.xml 同名颜色取值一致（accent、bg_primary、surface_warm、
 * text_primary、text_secondary、text_tertiary、divider …）。
 */
val Accent = Color(0xFFE8734A)
val AnsweredGreen = Color(0xFF4CAF7A)
val BgPrimary = Color(0xFFFBF7F2)
val Divider = Color(0xFFE9E2D8)
val PrimaryLight = Color(0xFFFBE3D7)
val Secondary = Color(0xFF5B7DB1)
val SecondaryLight = Color(0xFFDCE6F5)
val SurfaceWarm = Color(0xFFF5EEE6)
val TextPrimary = Color(0xFF1F1B16)
val TextSecondary = Color(0xFF5E574F)
val TextTertiary = Color(0xFF9A9188)
/** 标题栏文字，与正文主色相同 */
val TextHeading = TextPrimary
