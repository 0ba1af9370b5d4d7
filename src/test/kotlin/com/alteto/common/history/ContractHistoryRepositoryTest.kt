/*
 * Inserts three history rows, each backed by a real file. It then queries them by keyword in both
 * sort orders. Finally it deletes one file and checks that queryAndCleanup drops that file's row
 * from later results.
 */
package com.alteto.common.history

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Insert, keyword query in both orders, cleanup of rows whose file is gone. */
@RunWith(AndroidJUnit4::class)
class ContractHistoryRepositoryTest {
    @Test
    fun insert_queryBothOrders_cleanupMissingFiles() = runBlocking {
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val repo = ContractHistoryRepository.get(ctx)
        // Writes a real file and returns its path; queryAndCleanup keeps only rows whose file
        // still exists.
        fun doc(name: String) = File(ctx.filesDir, name).apply { writeText("docx") }.path
        val rent = doc("rent.docx")
        val labor = doc("labor.docx")
        val iou = doc("iou.docx")
        repo.insert("租房合同", "押一付三", rent, null)
        repo.insert("劳动合同", "试用期三个月", labor, "templates/labor.docx")
        repo.insert("借条", "借款合同补充条款", iou, null)

        fun paths(list: List<ContractHistoryEntity>) = list.map { it.internalDocxPath }
        // "合同" is in the title of the first two rows and only in the content of the third, so
        // matching covers both fields; DESC returns the latest insert first.
        assertEquals(listOf(iou, labor, rent), paths(repo.queryAndCleanup("合同", HistorySortOrder.DESC)))
        // Spaces around the keyword are ignored, and ASC returns the rows in insertion order.
        assertEquals(listOf(rent, labor, iou), paths(repo.queryAndCleanup(" 合同 ", HistorySortOrder.ASC)))
        assertEquals(listOf(labor), paths(repo.queryAndCleanup("试用期", HistorySortOrder.DESC)))

        File(labor).delete()
        // An empty keyword matches every row, and the row of the deleted labor file has been
        // removed.
        assertEquals(listOf(rent, iou), paths(repo.queryAndCleanup("", HistorySortOrder.ASC)))
        assertEquals(listOf(iou, rent), paths(repo.queryAndCleanup("", HistorySortOrder.DESC)))
    }
}
