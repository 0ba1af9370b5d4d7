/*
 * Checks that SpDelegate caches its default preferences, and that a named file is a separate
 * store. It also checks that the key-only getters return zero, false or empty for missing keys and
 * the stored value otherwise.
 */
package com.alteto.common.storage

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

/** SpDelegate's default preferences and the key-only extensions. */
@RunWith(AndroidJUnit4::class)
class SpDelegateTest {
    @Test
    fun defaultSpShared_otherNamesSeparate_extensionsUseDefaults() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val sp = SpDelegate.getSp(ctx)
        // The default preferences are cached, and defaultOrNull returns that same instance.
        assertSame(SpDelegate.defaultOrNull, sp)
        assertNotSame(sp, SpDelegate.getSp(ctx, "other_sp"))

        // A missing string reads as "", a missing int as 0 and a missing boolean as false.
        assertEquals("", sp.getStringOrEmpty("name"))
        assertEquals(0, sp.getInt("count"))
        assertFalse(sp.getBoolean("flag"))
        sp.edit().putString("name", "v").putInt("count", 3).putLong("time", 9L).apply()
        assertEquals("v", sp.getStringOrEmpty("name"))
        assertEquals(3, sp.getInt("count"))
        assertEquals(9L, sp.getLong("time"))
        sp.edit().remove("name").apply()
        // Once the key is removed, the given default "d" is returned.
        assertEquals("d", sp.getStringOrEmpty("name", "d"))
        // The value written to the default file does not appear in other_sp.
        assertFalse(SpDelegate.getSp(ctx, "other_sp").contains("count"))
    }
}
