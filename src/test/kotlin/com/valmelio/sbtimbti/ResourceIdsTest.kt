/*
 * Reads every pinned id from public.xml and checks each against its generated R field and the
 * resource name the app resolves for it, then checks the app name string.
 */
package com.valmelio.sbtimbti

import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {

    /** Every id pinned from the first R.java is R's field and resolves to that resource in the app's APK. */
    @Test
    fun pinnedIdsResolveToTheirResources() {
        val res = ApplicationProvider.getApplicationContext<SbtiApplication>().resources
        // An entry is matched only when its attributes appear in the order type, name, id, so an
        // entry written in another order would lower the count checked below.
        val pins = Regex("""type="(\w+)" name="([^"]+)" id="0x([0-9a-f]+)"""")
            .findAll(File("src/main/res/values/public.xml").readText()).toList()
        assertEquals(156, pins.size)
        pins.forEach { pin ->
            val (type, name, hex) = pin.destructured
            // The hex id is parsed as a Long and then narrowed to the Int that the R field holds.
            val id = hex.toLong(16).toInt()
            // Nested R classes are named R$type, and a dot in a resource name becomes an
            // underscore in the field name.
            val field = Class.forName("com.valmelio.sbtimbti.R\$$type").getField(name.replace('.', '_'))
            assertEquals(name, id, field.getInt(null))
            assertEquals("com.valmelio.sbtimbti:$type/$name", res.getResourceName(id))
        }
        assertEquals("SBTI人格测试", res.getString(R.string.app_name))
    }
}
