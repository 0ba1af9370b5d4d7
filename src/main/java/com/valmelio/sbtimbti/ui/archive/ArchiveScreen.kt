/*
 * Shows the user's archive of finished quiz records, read as a list from the view model's state
 * flow. ArchiveScreen draws a header with totals and a banner ad. It then shows either a zero
 * state or a lazy list of record rows. All user actions go out through the caller's lambdas:
 * opening a record by its id, starting exploration, and attaching the banner ad.
 */
package com.valmelio.sbtimbti.ui.archive

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.model.QuizRecord
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.components.PageBackground
import com.valmelio.sbtimbti.ui.components.ScreenDivider
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stateless apart from the collected records; navigation and ad loading are handed back to the
 * caller through the three callbacks.
 */
@Composable
fun ArchiveScreen(
    viewModel: ArchiveViewModel,
    onOpenRecord: (Long) -> Unit,
    onStartExplore: () -> Unit,
    onShowBannerAd: (FrameLayout, String) -> Unit,
) {
    // collectAsState subscribes to the records state flow and recomposes this screen on each new
    // list emitted.
    val records by viewModel.records.collectAsState()

    PageBackground(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text("档案", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                // Both counts show records.size, so three records read as 3 completed and 3
                // unlocked; an empty list reads 0 and 0.
                Text(
                    if (records.isEmpty()) "总计完成: 0 个测试 │ 已解锁报告: 0 份"
                    else "总计完成: ${records.size} 个测试 │ 已解锁报告: ${records.size} 份",
                    modifier = Modifier.padding(top = 8.dp),
                    color = TextSecondary,
                    fontSize = 12.sp
                )
            }

            ScreenDivider()
            // The ad sits between two dividers above the list, and the caller's onShowBannerAd is
            // passed through unchanged to AdBanner.
            AdBanner("104148690", onShowBannerAd)
            ScreenDivider()

            // The zero state replaces the list entirely, so there is never an empty LazyColumn.
            if (records.isEmpty()) {
                ArchiveZeroState(onStartExplore = onStartExplore)
            } else {
                LazyColumn {
                    // Keying by id keeps each row tied to its record when the list changes; ids
                    // must be unique, since duplicate keys make LazyColumn throw. A divider
                    // follows every row, including the last.
                    items(records, key = { it.id }) { record ->
                        ArchiveRecordItem(record = record, onOpen = { onOpenRecord(record.id) })
                        ScreenDivider()
                    }
                }
            }
        }
    }
}

@Composable
private fun ArchiveZeroState(onStartExplore: () -> Unit) {
    // fillMaxSize here fills only the space left below the header and ad, so the message centres
    // within that area.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("你尚未在星系中留下你的精神足迹。", color = TextPrimary, fontSize = 15.sp)
            // Clip comes before background so the fill is rounded, and clickable comes before the
            // inner padding so the whole padded button takes taps.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Accent)
                    .clickable(onClick = onStartExplore)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("[开启第一场 LOVETI 探索 -> ]", color = Color.White, fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun ArchiveRecordItem(
    record: QuizRecord,
    onOpen: () -> Unit,
) {
    // createdAt is read as epoch milliseconds and formatted in the device's default locale and
    // time zone, so 0 becomes 1970-01-01 00:00 in UTC.
    val date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(record.createdAt))

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all the width left after the button, so long titles
        // shrink the column rather than pushing the button off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(date, color = TextSecondary, fontSize = 11.sp)
            Text("[${record.testTitle}] ${record.testTitle}", modifier = Modifier.padding(vertical = 4.dp), color = TextPrimary, fontSize = 14.sp)
            Text("${record.resultType} ${record.resultTitle}", color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
        }

        // Tapping this button, not the whole row, opens the record; onOpen already carries
        // record.id from the list.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(Accent)
                .clickable(onClick = onOpen)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text("查看报告", color = Color.White, fontSize = 12.sp)
        }
    }
}
