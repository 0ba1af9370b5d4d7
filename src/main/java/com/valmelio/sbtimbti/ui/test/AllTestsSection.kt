/*
 * A titled group of test entries, with a style key, an icon name and three ARGB colours.
 */
package com.valmelio.sbtimbti.ui.test

data class AllTestsSection(
    val title: String,
    val subtitle: String,
    val styleKey: String,
    val iconName: String,
    val accentArgb: Int,
    val bgStartArgb: Int,
    val bgEndArgb: Int,
    val items: List<AllTestsItem>
)
