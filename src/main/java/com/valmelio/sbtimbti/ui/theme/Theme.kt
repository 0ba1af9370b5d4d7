/*
 * Builds one fixed light Material 3 colour scheme from the palette constants and applies it to all
 * content inside SbtiTheme, so the theme follows neither dark mode nor dynamic colour.
 */
package com.valmelio.sbtimbti.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not set here, such as the error colours, keep the defaults of lightColorScheme.
 */
private val SbtiColorScheme = lightColorScheme(
    primary = Accent,
    onPrimary = Color.White,
    primaryContainer = PrimaryLight,
    secondary = Secondary,
    secondaryContainer = SecondaryLight,
    background = BgPrimary,
    onBackground = TextPrimary,
    surface = BgPrimary,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceWarm,
    onSurfaceVariant = TextSecondary,
    outline = TextTertiary,
    outlineVariant = Divider,
)

/** 应用主题：暖色浅色方案 */
@Composable
fun SbtiTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = SbtiColorScheme,
        content = content,
    )
}
