/*
 * Drives LoginManager through a whole session against the server: anonymous sign-in, register, a
 * failed and then a good login, and logout. It also checks logout when the server rejects the
 * token. LoginManager keeps its state in shared fields, so each check reads token, isLoggedIn and
 * userName after each call.
 */
package com.alteto.common.auth

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alteto.common.network.Md5Utils
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** LoginManager through the stub server's user API (-Dsbti.server.url). */
@RunWith(AndroidJUnit4::class)
class LoginManagerTest {
    private val appCode = "sbtimbti"

    @Test
    fun anonymousSession_register_login_logout() = runBlocking {
        // A random device id gives each run a new anonymous user on the shared server.
        assertTrue(LoginManager.ensureAnonymousSession(appCode, "dev-" + UUID.randomUUID()))
        val anonymousToken = LoginManager.token
        assertTrue(LoginManager.isLoggedIn)
        assertTrue(LoginManager.userName.startsWith("游客"))

        // An eight-digit random suffix after "139" makes an eleven-digit phone number that is most
        // likely unregistered, so register succeeds on reruns.
        val phone = "139" + (10_000_000..99_999_999).random()
        // The password is sent as an MD5 hash; register takes it twice, as the password and its
        // confirmation.
        val password = Md5Utils.hash("secret")
        assertTrue(LoginManager.register(appCode, "xiaomi", phone, password, password, "dev-1").isSuccess)
        // A failed login writes nothing.
        assertFalse(LoginManager.login(appCode, phone, Md5Utils.hash("wrong")).isSuccess)
        assertEquals(anonymousToken, LoginManager.token)

        assertTrue(LoginManager.login(appCode, phone, password).isSuccess)
        assertNotEquals(anonymousToken, LoginManager.token)
        assertEquals(phone, LoginManager.userName)

        assertTrue(LoginManager.logout().isSuccess)
        assertFalse(LoginManager.isLoggedIn)
        assertEquals("", LoginManager.userName)
        // No token: answered locally.
        assertEquals(200, LoginManager.logout().code)
    }

    @Test
    fun logoutWithStaleToken_clearsLocalSessionAnyway() = runBlocking {
        LoginManager.updateToken("stale-token")
        // The server answers 205 for an unknown token, and logout still ends the local session.
        assertEquals(205, LoginManager.logout().code)
        assertFalse(LoginManager.isLoggedIn)
    }
}
