/*
 * Checks DeviceUniqueCodeProvider's choice of device code. An ANDROID_ID with spaces around it is
 * returned trimmed. The rejected value below yields a generated UUID instead, and later calls
 * return that same UUID.
 */
package com.alteto.common.device

import android.content.Context
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** ANDROID_ID when usable, else a UUID kept for later calls. */
@RunWith(AndroidJUnit4::class)
class DeviceUniqueCodeProviderTest {
    @Test
    fun androidId_trimmed_placeholderFallsBackToUuid() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, " 1a2b3c4d ")
        assertEquals("1a2b3c4d", DeviceUniqueCodeProvider.get(ctx))

        // The provider rejects this ANDROID_ID value, as the following assertions show.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val code = DeviceUniqueCodeProvider.get(ctx)
        // 36 is the length of a UUID string: 32 hex digits plus 4 hyphens.
        assertEquals(36, code.length)
        // A second call returns the same code, so the generated UUID is stored rather than made
        // again.
        assertEquals(code, DeviceUniqueCodeProvider.get(ctx))
    }
}
