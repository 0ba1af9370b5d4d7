/*
 * Builds the result page for a LOVETI quiz and the matching spec for the share image.
 * LovetiResultScreen picks a visual theme from the payload's type code and formats the creation
 * time once. It then stacks the cover, identity card, top-score spectrum, aspect timeline and
 * summary, with optional ad banners between them. The bottom action bar saves or shares, and is
 * shown only when the screen is editable and a save callback exists. toLovetiShareSpec packs the
 * same texts, the same top-three scores and the same theme colours into a ResultShareSpec, so the
 * shared image follows what the screen shows.
 */
package com.valmelio.sbtimbti.ui.result

import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.model.LovetiResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.theme.textPrimary
import com.valmelio.sbtimbti.ui.theme.textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun LovetiResultScreen(
    result: QuizResult,
    payload: LovetiResultPayload,
    reportId: String,
    createdAt: Long = System.currentTimeMillis(),
    readOnly: Boolean = false,
    onSave: (() -> Unit)? = null,
    onViewArchive: (() -> Unit)? = null,
    onShowBannerAd: ((FrameLayout, String) -> Unit)? = null
) {
    // Keyed on the type code only, so the theme lookup reruns only when the type changes, not on
    // every recomposition.
    val visual = remember(payload.typeCode) { LovetiTypeTheme.visual(payload.typeCode) }
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The default createdAt is read again on each call, so a screen without an explicit time may
    // reformat as the minute changes. The pattern is fixed, but the formatter uses the device's
    // default locale.
    val timeText = remember(createdAt) {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createdAt))
    }

    // Zero content insets mean the padding given to the content covers only the Scaffold's own
    // bars, not the system bars.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        containerColor = visual.bgBottom,
        bottomBar = {
            if (!readOnly && onSave != null) {
                // Both actions run on the composition's coroutine scope, so a pending snackbar or
                // share is cancelled when the screen leaves composition.
                ResultBottomActionBar(
                    accent = visual.accent,
                    onSave = {
                        onSave()
                        scope.launch { snackbarHostState.showSnackbar("已保存") }
                    },
                    onShare = {
                        scope.launch {
                            // shareResultImage is a suspend call that returns a Boolean. Only a
                            // false result is reported to the user, and a successful share shows
                            // nothing.
                            val shared = shareResultImage(
                                context,
                                result.toLovetiShareSpec(payload, visual, reportId, timeText)
                            )
                            // The save snackbar above appears as soon as onSave returns, whatever
                            // the save did. Here, only a failed share produces a message.
                            if (!shared) snackbarHostState.showSnackbar("分享失败")
                        }
                    }
                )
            }
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(visual.bgTop, visual.bgBottom, visual.accent.copy(alpha = 0.18f))
                    )
                )
        ) {
            // One scroll state covers every section, so the cover, cards and timeline scroll
            // together as a single page.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                LovetiCover(payload, visual, reportId, timeText)
                // Each of the three banner slots passes its own code ID to the same callback. When
                // the callback is null, the slots add nothing to the column.
                ResultAdBanner("YOUR_BANNER_CODE_ID_1", onShowBannerAd)
                LovetiIdentityCard(result, payload, visual)
                ResultAdBanner("YOUR_BANNER_CODE_ID_2", onShowBannerAd)
                LovetiScoreSpectrum(result, visual)
                LovetiAspectTimeline(payload.aspects, visual)
                ResultAdBanner("YOUR_BANNER_CODE_ID_3", onShowBannerAd)
                LovetiSummaryCard(payload.summary, visual)
                ResultReferenceFooter()
                // Keeps the last content clear of the bottom action bar.
                if (!readOnly && onSave != null) {
                    // 96.dp is a fixed allowance for the action bar's height, not a measured
                    // value.
                    Spacer(Modifier.height(96.dp))
                }
            }
        }
    }
}


@Composable
private fun ResultAdBanner(
    codeId: String,
    onShowBannerAd: ((FrameLayout, String) -> Unit)?
) {
    // Returning early emits no layout at all, so no empty padding is left behind where the banner
    // would be.
    if (onShowBannerAd == null) return
    AdBanner(
        codeId = codeId,
        onShowBannerAd = onShowBannerAd,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}


/**
 * Text, scores and timeline mirror the on-screen sections, so a change to one side needs the same
 * change on the other. Colours are flattened to ARGB ints, so the spec carries no Compose Color
 * values.
 */
internal fun QuizResult.toLovetiShareSpec(
    payload: LovetiResultPayload,
    theme: LovetiTypeVisual,
    reportId: String,
    timeText: String
): ResultShareSpec = ResultShareSpec(
    reportLabel = "LOVETI 情感角色报告",
    reportId = reportId,
    timeText = timeText,
    coverBadge = payload.typeCode.uppercase(),
    type = type,
    title = payload.typeName,
    description = payload.intro,
    opening = payload.intro,
    spectrumTitle = "角色能量光谱",
    scoreItems = scoreLines
        .sortedByDescending { it.percent }
        .take(3),
    timelineTitle = "八面镜像",
    timelineIntro = "从关系、职场、社交到成长，用八个切面展开你的 LOVETI 角色。",
    timelineItems = payload.aspects.entries.mapIndexed { index, (title, content) ->
        PersonalityTimelineItem((index + 1).toString().padStart(2, '0'), title, content)
    },
    summaryTitle = "最终画像",
    summary = payload.summary,
    footerText = "结果仅供参考",
    illustrationRes = theme.illustrationRes,
    bgTopArgb = theme.bgTop.toArgb(),
    bgBottomArgb = theme.bgBottom.toArgb(),
    accentArgb = theme.accent.toArgb(),
    surfaceArgb = theme.surface.toArgb()
)

@Composable
private fun LovetiCover(payload: LovetiResultPayload, visual: LovetiTypeVisual, reportId: String, timeText: String) {
    // Padding comes before shadow, so the shadow sits inside the outer margin. Shadow comes before
    // clip, so the clip does not cut the shadow off. The fixed 430.dp height applies after both.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .shadow(18.dp, RoundedCornerShape(28.dp), spotColor = visual.accent.copy(alpha = 0.34f))
            .clip(RoundedCornerShape(28.dp))
            .height(430.dp)
            .background(visual.surface)
    ) {
        // Crop scaling fills the whole card and trims the edges of the illustration instead of
        // letterboxing it.
        Image(
            painter = painterResource(visual.illustrationRes),
            contentDescription = payload.typeName,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The overlay darkens the top lightly and the bottom heavily, which keeps the white header
        // and the type text readable over any illustration.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.08f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.58f)
                        )
                    )
                )
        )
        // The top-left block holds the report label, id and time; the bottom-left block holds the
        // type code, name and intro.
        Column(modifier = Modifier.align(Alignment.TopStart).padding(20.dp)) {
            LovetiPill("LOVETI 情感角色报告", visual)
            Spacer(Modifier.height(10.dp))
            Text(
                text = "Report #$reportId",
                color = Color.White.copy(alpha = 0.88f),
                fontSize = 11.sp
            )
            Text(
                text = timeText,
                color = Color.White.copy(alpha = 0.78f),
                fontSize = 11.sp,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(20.dp)) {
            // The type code is uppercased here, as it is for the share badge, so a lowercase code
            // still shows in capitals.
            Text(payload.typeCode.uppercase(), color = visual.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(payload.typeName, color = Color.White, fontSize = 34.sp, fontWeight = FontWeight.Bold, lineHeight = 40.sp)
            Text(
                text = payload.intro,
                color = Color.White.copy(alpha = 0.9f),
                fontSize = 14.sp,
                lineHeight = 21.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

@Composable
private fun LovetiIdentityCard(result: QuizResult, payload: LovetiResultPayload, visual: LovetiTypeVisual) {
    // Clipping before background and border keeps both inside the 24.dp rounded shape.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White.copy(alpha = 0.72f))
            .border(1.dp, Color.White.copy(alpha = 0.8f), RoundedCornerShape(24.dp))
            .padding(18.dp)
    ) {
        Text("你的情感角色卡", color = visual.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(10.dp))
        // Shows the payload's display name next to the raw type from the quiz result.
        Text(
            "${payload.typeName} · ${result.type}",
            color = textPrimary,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            payload.intro,
            color = textSecondary,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            modifier = Modifier.padding(top = 8.dp)
        )
    }
}

@Composable
private fun LovetiScoreSpectrum(result: QuizResult, visual: LovetiTypeVisual) {
    // Recomputed only when the score list changes, and it picks the same three lines as the share
    // spec.
    val topScores = remember(result.scoreLines) { result.scoreLines.sortedByDescending { it.percent }.take(3) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color.White.copy(alpha = 0.54f))
            .padding(18.dp)
    ) {
        Text("角色能量光谱", color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // index + 1 gives a rank from 1 to 3 in descending order of percent.
        topScores.forEachIndexed { index, score ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(26.dp)
                        .clip(CircleShape)
                        .background(visual.accent.copy(alpha = 0.18f)),
                    contentAlignment = Alignment.Center
                ) {
                    Text((index + 1).toString(), color = visual.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(10.dp))
                // A weight of 1f lets the label take the spare width, which pushes the percentage
                // to the right edge of the row.
                Text(score.label, color = textPrimary, fontSize = 13.sp, modifier = Modifier.weight(1f))
                Text("${score.percent}%", color = visual.accent, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
private fun LovetiAspectTimeline(aspects: Map<String, String>, visual: LovetiTypeVisual) {
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // The heading and intro text repeat the share spec's timelineTitle and timelineIntro
        // strings and must be kept in step with them.
        Text("八面镜像", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp, bottom = 4.dp))
        Text(
            "从关系、职场、社交到成长，用八个切面展开你的 LOVETI 角色。",
            color = textSecondary,
            fontSize = 13.sp,
            lineHeight = 20.sp,
            modifier = Modifier.padding(bottom = 12.dp)
        )
        // Numbering starts at 1 and follows the map's iteration order, as in the share spec. An
        // empty map shows only the heading and intro.
        aspects.entries.forEachIndexed { index, (title, content) ->
            LovetiTimelineItem(index + 1, title, content, visual)
        }
    }
}

@Composable
private fun LovetiTimelineItem(number: Int, title: String, content: String, visual: LovetiTypeVisual) {
    // Top alignment keeps the number badge level with the card title even when the content wraps
    // over many lines.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(
            modifier = Modifier.width(42.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(visual.accent),
                contentAlignment = Alignment.Center
            ) {
                // Numbers below 10 get a leading zero, so the badge matches the share image: 1
                // becomes "01". Numbers of 100 or more pass through unchanged.
                Text(number.toString().padStart(2, '0'), color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            // The connector has a fixed 118.dp height, so it does not stretch or shrink with the
            // height of its card.
            Box(Modifier.width(2.dp).height(118.dp).background(visual.accent.copy(alpha = 0.26f)))
        }
        // The bottom padding sits before the clip, so the gap between cards stays outside the
        // rounded white surface.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 12.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.White.copy(alpha = 0.68f))
                .border(1.dp, Color.White.copy(alpha = 0.75f), RoundedCornerShape(20.dp))
                .padding(16.dp)
        ) {
            Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Text(content, color = textSecondary, fontSize = 13.sp, lineHeight = 21.sp, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

@Composable
private fun LovetiSummaryCard(summary: String, visual: LovetiTypeVisual) {
    // The gradient runs diagonally from a tinted accent to translucent white.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        visual.accent.copy(alpha = 0.28f),
                        Color.White.copy(alpha = 0.72f)
                    )
                )
            )
            .padding(20.dp)
    ) {
        LovetiPill("SUMMARY", visual)
        Text("最终画像", color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 14.dp))
        Text(summary, color = textSecondary, fontSize = 14.sp, lineHeight = 23.sp, modifier = Modifier.padding(top = 8.dp))
    }
}


@Composable
private fun LovetiPill(text: String, visual: LovetiTypeVisual) {
    // A 999.dp corner radius exceeds half of any realistic pill height, so the shape clamps to
    // fully rounded ends whatever the text length.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.82f))
            .border(1.dp, visual.accent.copy(alpha = 0.2f), RoundedCornerShape(999.dp))
            .padding(horizontal = 12.dp, vertical = 7.dp)
    ) {
        Text(text, color = visual.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
