/*
 * Exercises MainActivity's shell after launchToHome. It covers switching bottom tabs, starting
 * quizzes from Home and from the 测试 tab, leaving a quiz through its confirm dialog, and opening a
 * protocol page from 我的. Each step is checked through visible texts, selection state and content
 * descriptions.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.valmelio.sbtimbti.ui.launchToHome
import com.valmelio.sbtimbti.ui.tab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Bottom tabs, quiz entries on Home and 测试, and protocol pages, through MainActivity. */
@RunWith(AndroidJUnit4::class)
class AppShellTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun tabsKeepTheirPageState() {
        rule.launchToHome().use {
            // Scrolling to SBTI 专业版 pushes the LOVETI人格测试 header off screen, which gives a scroll
            // position to check later.
            rule.onNodeWithText("SBTI 专业版").performScrollTo()
            rule.onNodeWithText("LOVETI人格测试").assertIsNotDisplayed()
            rule.tab("测试").performClick()
            rule.onNodeWithText("全类测试").assertIsDisplayed()
            rule.tab("我的").performClick()
            // Going through two other tabs before returning to LOVETI checks that leaving Home
            // does not reset its list.
            rule.tab("LOVETI").performClick()
            // Home comes back scrolled where it was left.
            rule.onNodeWithText("SBTI 专业版").assertIsDisplayed()
            rule.onNodeWithText("LOVETI人格测试").assertIsNotDisplayed()
        }
    }

    @Test
    fun homeAndTestTabEntriesStartTheirQuiz() {
        rule.launchToHome().use {
            rule.onNodeWithText("MBTI 极速版").performScrollTo().performClick()
            // MBTI 极速版 opens a 20-question quiz on its first question.
            rule.onNodeWithText("第 1 题 / 共 20 题").assertExists()
            // Leaving the quiz asks first, then returns to the tabs.
            rule.onNodeWithContentDescription("Back").performClick()
            rule.onNodeWithText("确认").performClick()
            rule.tab("测试").performClick()
            rule.onNodeWithText("九型极速版").performScrollTo().performClick()
            // 九型极速版 opens an 18-question quiz, which also shows that the 测试 tab entries start
            // quizzes.
            rule.onNodeWithText("第 1 题 / 共 18 题").assertExists()
        }
    }

    @Test
    fun protocolPageOpensAndGoesBack() {
        rule.launchToHome().use {
            rule.tab("我的").performClick()
            rule.onNodeWithText("用户协议").performScrollTo().performClick()
            rule.tab("我的").assertDoesNotExist() // the bar shows on Home only
            // 返回 closes the page and lands back on the tab it was opened from.
            rule.onNodeWithContentDescription("返回").performClick()
            rule.tab("我的").assertIsSelected()
            rule.onNodeWithContentDescription("返回").assertDoesNotExist()
        }
    }
}
