/*
 * Tests the consent dialog in Compose. Its two protocol links report their types. Disagree only
 * calls its callback and stores nothing. Agree stores consent through PrivacyConsentHelper and
 * removes the dialog.
 */
package com.alteto.common.privacy

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Consent dialog: links open protocols, agree stores consent and closes, disagree is handed on. */
@RunWith(AndroidJUnit4::class)
class PrivacyConsentDialogTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun links_disagree_andAgreeStoresConsent() {
        val opened = mutableListOf<ProtocolType>()
        var agreed = 0
        var disagreed = 0
        // The callbacks only count or collect, so each assertion sees exactly what the dialog
        // passed on.
        rule.setContent { PrivacyConsentDialog(onOpenProtocol = { opened += it }, onAgree = { agreed++ }, onDisagree = { disagreed++ }) }
        rule.onNodeWithText("《用户协议》").performClick()
        rule.onNodeWithText("《隐私政策》").performClick()
        assertEquals(listOf(ProtocolType.UserAgreement, ProtocolType.PrivacyPolicy), opened)
        rule.onNodeWithText("不同意并退出").performClick()
        assertEquals(1, disagreed)
        // Disagree leaves the stored flag unset, and the dialog is still shown for the agree step.
        assertFalse(PrivacyConsentHelper.hasAccepted(rule.activity))

        rule.onNodeWithText("同意").performClick()
        assertEquals(1, agreed)
        assertTrue(PrivacyConsentHelper.hasAccepted(rule.activity))
        // Once agreed, the dialog leaves the composition, so its button no longer exists.
        rule.onNodeWithText("同意").assertDoesNotExist()
    }
}
