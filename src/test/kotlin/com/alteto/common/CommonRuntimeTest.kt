/*
 * Checks the runtime config that the application installs at startup, and checks that
 * CommonRuntime.init with a blank appCode throws IllegalArgumentException while the earlier config
 * stays in place.
 */
package com.alteto.common

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith

/** The config SbtiApplication installs; a blank appCode is refused and keeps it. */
@RunWith(AndroidJUnit4::class)
class CommonRuntimeTest {
    @Test
    fun init_fromApplication_andBlankAppCodeKeepsEarlierConfig() {
        assertEquals(CommonRuntimeConfig("sbtimbti", "xiaomi", ProtocolUrlType.JQZ), CommonRuntime.config)
        // A single space counts as blank, so init throws before it replaces anything.
        assertThrows(IllegalArgumentException::class.java) { CommonRuntime.init(CommonRuntimeConfig(" ")) }
        assertEquals("sbtimbti", CommonRuntime.config.appCode)
    }
}
