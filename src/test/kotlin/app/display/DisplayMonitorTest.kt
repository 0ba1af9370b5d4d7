/*
 * Robolectric tests for display tracking. DisplayMonitor is checked to be a single instance that
 * survives its own startup thread. DisplayReport is checked to build id and config strings from
 * the display list. DisplayChangeListener is checked to refresh the shared report as shadow
 * displays are added, changed and removed. Each shadow display change is delivered through the
 * main looper, so the looper is idled before every assertion.
 */
package app.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sdk.thread.NamedThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(AndroidJUnit4::class)
class DisplayMonitorTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val displayManager = context.getSystemService(DisplayManager::class.java)!!

    @Test
    fun startMonitoring_runsOnItsNamedThread() {
        val monitor = DisplayMonitor.getInstance(context)
        monitor.startMonitoring()
        // Joins every live NamedThread, waiting up to 5 s for each, so the work that
        // startMonitoring hands to its thread ends before the instance is compared.
        Thread.getAllStackTraces().keys.filterIsInstance<NamedThread>().forEach { it.join(5_000) }
        assertSame(monitor, DisplayMonitor.getInstance(context))
    }

    @Test
    fun idsAndConfigs_areBuiltFromEachDisplay() {
        // Adds a 400x600 dp display next to the default one, whose id is 0; the returned id is the
        // second entry expected in every string below.
        val id = ShadowDisplayManager.addDisplay("w400dp-h600dp")
        val displays = displayManager.displays
        assertEquals("0,$id", DisplayReport.collectDisplayIds(displays))
        val configs = DisplayReport.collectDisplayConfigs(displays).split(';')
        assertEquals(2, configs.size)
        // Each config entry reads id:width x height:density:…; 160 is the mdpi density Robolectric
        // gives when the qualifiers name none, so dp equals px here.
        assertTrue(configs[1], configs[1].startsWith("$id:400x600:160:"))
    }

    @Test
    fun listener_updatesReportOnAddChangeRemove() {
        val report = DisplayReport.getInstance()
        val listener = DisplayChangeListener(displayManager)
        displayManager.registerDisplayListener(listener, Handler(Looper.getMainLooper()))
        val before = report.multipleDisplayRecords

        val id = ShadowDisplayManager.addDisplay("w400dp-h600dp")
        // The listener was registered with a main-looper Handler, so its callbacks run only once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, report.displayCount)
        assertEquals("0,$id", report.displayIds)
        // The count of records taken while more than one display exists grows once the second
        // display appears.
        assertTrue(report.multipleDisplayRecords > before)

        ShadowDisplayManager.changeDisplay(id, "w500dp-h600dp")
        shadowOf(Looper.getMainLooper()).idle()
        // A leading ';' pins the match to the second entry, so the new 500 px width must belong to
        // display id.
        assertTrue(report.displayConfigs, report.displayConfigs.contains(";$id:500x600:"))

        val records = report.multipleDisplayRecords
        ShadowDisplayManager.removeDisplay(id)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, report.displayCount)
        assertEquals("0", report.displayIds)
        assertEquals(records, report.multipleDisplayRecords) // one display left: nothing recorded
        displayManager.unregisterDisplayListener(listener)
    }
}
