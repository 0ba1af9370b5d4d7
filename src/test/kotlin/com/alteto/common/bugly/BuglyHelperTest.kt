/*
 * Runs BuglyHelper against the real Bugly library: after init, the user id set through the helper
 * reads back from CrashReport, and reporting a handled exception must not throw.
 */
package com.alteto.common.bugly

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tencent.bugly.crashreport.CrashReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** BuglyHelper over the real Bugly package. */
@RunWith(AndroidJUnit4::class)
class BuglyHelperTest {
    @Test
    fun init_thenUserIdAndReportGoToBugly() {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        BuglyHelper.init(ctx, "test-app-id", isDebug = true)
        BuglyHelper.setUserId("user-42")
        assertEquals("user-42", CrashReport.getUserId())
        // Nothing is asserted here, so the test passes as long as report returns without an
        // exception.
        BuglyHelper.report(IllegalStateException("handled"))
    }
}
