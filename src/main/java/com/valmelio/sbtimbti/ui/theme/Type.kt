package com.valmelio.sbtimbti.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** 应用内复用的文字样式 */
object AppTypography {
    /** 顶部导航栏标题 */
    val NavBarTitle = TextStyle(
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 24.sp,
    )
}
