/*
 * Bottom tabs, each pairing a navigation route with a display label.
 */
package com.valmelio.sbtimbti.ui.navigation

enum class BottomTab(val route: String, val label: String) {
    Home("home", "LOVETI"),
    Test("test", "测试"),
    Archive("archive", "档案"),
    Profile("profile", "我的"),
}
