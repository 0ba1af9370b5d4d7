/*
 * One test entry: its ID, display texts, icon name and badge.
 */
package com.valmelio.sbtimbti.ui.test

data class AllTestsItem(
    val testId: String,
    val title: String,
    val subtitle: String,
    val hint: String,
    val iconName: String,
    val badge: String
)
