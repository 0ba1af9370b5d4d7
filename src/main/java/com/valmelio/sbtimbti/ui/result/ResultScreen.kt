/*
 * Renders a scrollable personality result report in Compose and builds the matching share payload.
 * ResultScreen derives a presentation from the QuizResult once per result, turns its packed ARGB
 * ints into colors, looks up the illustration drawable by name and formats the creation time. It
 * then passes these values down to section composables stacked in one vertical scroll column, with
 * banner slots between them. Banners appear only when onShowBannerAd is supplied, and the bottom
 * action bar with its trailing spacer appears only when readOnly is false and onSave is given.
 * toShareSpec copies the same presentation fields, report id, time string and image id into a
 * ResultShareSpec.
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.model.QuizResult
import com.valmelio.sbtimbti.model.ScoreLine
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Personality result report: cover, identity card, score spectrum, timeline and summary,
 * with banner ads between the sections and an optional bottom action bar.
 */
@Composable
fun ResultScreen(
    result: QuizResult,
    reportId: String,
    createdAt: Long = System.currentTimeMillis(),
    readOnly: Boolean = false,
    onSave: (() -> Unit)? = null,
    onViewArchive: (() -> Unit)? = null,
    onShowBannerAd: ((FrameLayout, String) -> Unit)? = null
) {
    // Because remember is keyed on result, the presentation is rebuilt only when an unequal result
    // arrives. Every color, title and list below is read from this one instance, so all sections
    // stay consistent within a composition.
    val presentation = remember(result) { PersonalityResultPresentationFactory.from(result) }
    // Each packed ARGB int is converted once per distinct value. Keying on the int itself, not on
    // the whole presentation, keeps the same Color object as long as that one field is unchanged.
    val accent = remember(presentation.accentArgb) { presentation.accentArgb.toComposeColor() }
    val bgTop = remember(presentation.bgTopArgb) { presentation.bgTopArgb.toComposeColor() }
    val bgBottom = remember(presentation.bgBottomArgb) { presentation.bgBottomArgb.toComposeColor() }
    val surface = remember(presentation.surfaceArgb) { presentation.surfaceArgb.toComposeColor() }
    // The snackbar state and the coroutine scope are handed to saveAndArchive and shareResultCard.
    // A scope from rememberCoroutineScope is cancelled when this screen leaves the composition.
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val resultImageName = presentation.illustrationName
    // Resources.getIdentifier returns 0 when no drawable has that name. PersonalityCover checks
    // for 0 and draws the fallback illustration in that case. The lookup is cached per name, so it
    // runs again only when illustrationName changes.
    val resultImageRes = remember(resultImageName) {
        context.resources.getIdentifier(resultImageName, "drawable", context.packageName)
    }
    // The pattern gives 24-hour time to the minute in the device's default locale and time zone.
    // When the caller omits createdAt, the default is read again on every recomposition, so the
    // remember key and the shown minute follow the current clock.
    val reportTime = remember(createdAt) {
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createdAt))
    }

    // Zero content insets mean the padding passed to the content lambda holds only the space the
    // bottom bar takes when it is shown. System bar insets are not added here.
    Scaffold(
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        containerColor = bgBottom,
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            if (!readOnly && onSave != null) {
                // The save button calls the caller's onSave through saveAndArchive; the share
                // button runs shareResultCard with the rendered report data.
                ResultBottomActionBar(
                    accent = accent,
                    onSave = { saveAndArchive(onSave, scope, snackbarHostState) },
                    onShare = { shareResultCard(scope, context, result, presentation, reportId, reportTime, resultImageRes, snackbarHostState) }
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
                        listOf(
                            bgTop,
                            bgBottom,
                            accent.copy(alpha = 0.14f)
                        )
                    )
                )
        ) {
            // One scroll column holds every section in fixed order. Its scroll state is
            // remembered, so the scroll position survives recomposition.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                PersonalityCover(
                    result = result,
                    presentation = presentation,
                    reportId = reportId,
                    reportTime = reportTime,
                    resultImageRes = resultImageRes,
                    accent = accent,
                    surface = surface
                )
                // Each banner slot passes its own code id. ResultAdBanner draws nothing when
                // onShowBannerAd is null, so in that case the sections sit directly after one
                // another with no gaps.
                ResultAdBanner("YOUR_BANNER_CODE_ID_1", onShowBannerAd)
                PersonalityIdentityCard(
                    result = result,
                    presentation = presentation,
                    accent = accent,
                    surface = surface
                )
                ResultAdBanner("YOUR_BANNER_CODE_ID_2", onShowBannerAd)
                // This section returns early and takes no space when scoreItems is empty. The
                // timeline below has no such check.
                PersonalityScoreSpectrum(
                    title = presentation.spectrumTitle,
                    scores = presentation.scoreItems,
                    accent = accent,
                    surface = surface
                )
                PersonalityTimeline(
                    title = presentation.timelineTitle,
                    intro = presentation.timelineIntro,
                    items = presentation.timelineItems,
                    accent = accent,
                    surface = surface
                )
                ResultAdBanner("YOUR_BANNER_CODE_ID_3", onShowBannerAd)
                PersonalitySummaryCard(
                    presentation = presentation,
                    result = result,
                    accent = accent,
                    surface = surface
                )
                ResultReferenceFooter()
                // This condition is the same as the bottomBar condition. The 96dp spacer is
                // therefore added only when the action bar is present, on top of the Scaffold
                // padding.
                if (!readOnly && onSave != null) {
                    Spacer(Modifier.height(96.dp))
                }
            }
        }
    }
}

/**
 * The early return keeps both the AdBanner and its 8dp vertical padding out of the layout when
 * there is no callback.
 */
@Composable
private fun ResultAdBanner(
    codeId: String,
    onShowBannerAd: ((FrameLayout, String) -> Unit)?
) {
    if (onShowBannerAd == null) return
    AdBanner(
        codeId = codeId,
        onShowBannerAd = onShowBannerAd,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    )
}

/**
 * The spec is filled from the same presentation, report id, formatted time and image id that the
 * screen itself uses. opening becomes an empty string when personalityPayload is null.
 * illustrationRes may be 0 when no drawable matched the name.
 */
internal fun QuizResult.toShareSpec(
    presentation: PersonalityResultPresentation,
    reportId: String,
    reportTime: String,
    resultImageRes: Int
): ResultShareSpec {
    return ResultShareSpec(
        reportLabel = presentation.reportLabel,
        reportId = reportId,
        timeText = reportTime,
        coverBadge = presentation.coverBadge,
        type = type,
        title = title,
        opening = personalityPayload?.opening.orEmpty(),
        description = description,
        spectrumTitle = presentation.spectrumTitle,
        scoreItems = presentation.scoreItems,
        timelineTitle = presentation.timelineTitle,
        timelineIntro = presentation.timelineIntro,
        timelineItems = presentation.timelineItems,
        summaryTitle = presentation.summaryTitle,
        summary = presentation.summary,
        footerText = buildString {
            // The footer always begins with a fixed notice line. When personalityPayload is
            // non-null, a newline, its disclaimer, a second newline, a fixed label and the source
            // are appended. For example, disclaimer D and source S give notice, newline, D,
            // newline, label, then S. PersonalitySummaryCard shows the same disclaimer and source
            // text but without the notice line.
            append("结果仅供参考")
            personalityPayload?.let {
                append("\n")
                append(it.disclaimer)
                append("\n来源：")
                append(it.source)
            }
        },
        illustrationRes = resultImageRes,
        bgTopArgb = presentation.bgTopArgb,
        bgBottomArgb = presentation.bgBottomArgb,
        accentArgb = presentation.accentArgb,
        surfaceArgb = presentation.surfaceArgb
    )
}

/**
 * The card has a fixed 430dp height. Box children draw in order, so the image or fallback comes
 * first, then the darkening gradient, then the two text columns on top.
 */
@Composable
private fun PersonalityCover(
    result: QuizResult,
    presentation: PersonalityResultPresentation,
    reportId: String,
    reportTime: String,
    resultImageRes: Int,
    accent: Color,
    surface: Color
) {
    // shadow comes before clip in the modifier chain, so the shadow is drawn around the rounded
    // outline instead of being cut off by it. Only the later background and children are clipped
    // to the shape.
    val shape = RoundedCornerShape(28.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .shadow(
                elevation = 18.dp,
                shape = shape,
                spotColor = accent.copy(alpha = 0.34f)
            )
            .clip(shape)
            .height(430.dp)
            .background(surface)
    ) {
        // 0 is the id getIdentifier returns for a missing name, and painterResource cannot load
        // it. This branch draws the resource image, cropped to fill the card, only when a real id
        // was found.
        if (resultImageRes != 0) {
            Image(
                painter = painterResource(resultImageRes),
                contentDescription = "${result.type} ${result.title}",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            PersonalityFallbackIllustration(
                type = result.type,
                accent = accent,
                modifier = Modifier.fillMaxSize()
            )
        }
        // The overlay is nearly clear at the top and 56% black at the bottom, which darkens the
        // area behind the white type and title text.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.04f),
                            Color.Transparent,
                            Color.Black.copy(alpha = 0.56f)
                        )
                    )
                )
        )
        // This column is pinned to the top-left corner of the card, and the column at the next
        // alignment is pinned to the bottom-left, so the two never push each other.
        Column(modifier = Modifier.align(Alignment.TopStart).padding(20.dp)) {
            PersonalityPill(text = presentation.reportLabel, accent = accent)
            Spacer(Modifier.height(10.dp))
            Text(
                text = "Report #$reportId",
                fontSize = 11.sp,
                color = Color.White.copy(alpha = 0.9f)
            )
            Text(
                text = reportTime,
                fontSize = 11.sp,
                color = Color.White.copy(alpha = 0.78f),
                modifier = Modifier.padding(top = 2.dp)
            )
        }
        // The badge uses the accent color, while type and title are white. They rely on the dark
        // lower band of the overlay above.
        Column(modifier = Modifier.align(Alignment.BottomStart).padding(20.dp)) {
            Text(
                text = presentation.coverBadge,
                fontSize = 12.sp,
                color = accent,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = result.type,
                fontSize = 34.sp,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                lineHeight = 40.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
            Text(
                text = result.title,
                fontSize = 16.sp,
                color = Color.White.copy(alpha = 0.92f),
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 2.dp)
            )
        }
    }
}

@Composable
private fun PersonalityIdentityCard(
    result: QuizResult,
    presentation: PersonalityResultPresentation,
    accent: Color,
    surface: Color
) {
    // The outer horizontal padding is applied before clip and background, so it sits outside the
    // card. The inner 18dp padding is applied after the border, so it sits inside the card.
    val shape = RoundedCornerShape(24.dp)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clip(shape)
            .background(surface)
            .border(1.dp, Color.White.copy(alpha = 0.82f), shape)
            .padding(18.dp)
    ) {
        // The title takes weight 1f, which pushes the optional match pill to the row's end edge.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = presentation.identityTitle,
                modifier = Modifier.weight(1f),
                fontSize = 13.sp,
                color = accent,
                fontWeight = FontWeight.Bold
            )
            // matchText is optional. When it is null the row holds only the title.
            presentation.matchText?.let {
                PersonalityMiniPill(text = it, accent = accent)
            }
        }
        Spacer(Modifier.height(10.dp))
        Text("${result.title} · ${result.type}", fontSize = 24.sp, color = TextPrimary, fontWeight = FontWeight.Bold, lineHeight = 30.sp)
        // The opening line is shown, wrapped in curly quotes, only when the payload exists and its
        // opening is not blank. An empty or whitespace-only opening is skipped here, though
        // toShareSpec still copies it.
        result.personalityPayload?.opening?.takeIf { it.isNotBlank() }?.let { opening ->
            Text(
                text = "“$opening”",
                fontSize = 14.sp,
                color = accent,
                fontWeight = FontWeight.Bold,
                lineHeight = 22.sp,
                modifier = Modifier.padding(top = 10.dp)
            )
        }
        Text(result.description, fontSize = 14.sp, color = TextSecondary, lineHeight = 22.sp, modifier = Modifier.padding(top = 8.dp))
    }
}

@Composable
private fun PersonalityScoreSpectrum(
    title: String,
    scores: List<ScoreLine>,
    accent: Color,
    surface: Color
) {
    // An empty list returns before any layout, so no title or padding is emitted.
    if (scores.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(surface.copy(alpha = 0.72f))
            .padding(18.dp)
    ) {
        Text(title, fontSize = 15.sp, color = TextPrimary, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(14.dp))
        // Numbering is 1-based: the first score shows 1 in its badge.
        scores.forEachIndexed { index, score ->
            PersonalityScoreRow(index = index + 1, score = score, accent = accent)
        }
    }
}

@Composable
private fun PersonalityScoreRow(index: Int, score: ScoreLine, accent: Color) {
    Column(modifier = Modifier.padding(vertical = 7.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center
            ) {
                Text(index.toString(), fontSize = 12.sp, color = accent, fontWeight = FontWeight.Bold)
            }
            Spacer(Modifier.width(10.dp))
            Text(score.label, fontSize = 13.sp, color = TextPrimary, modifier = Modifier.weight(1f))
            // The label shows the raw percent. Only the bar width below is clamped, so a value of
            // 150 is drawn as 150% next to a full bar.
            Text("${score.percent}%", fontSize = 13.sp, color = accent, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(8.dp))
        // The track spans the full width. The fill fraction is the percent clamped to 0..100,
        // divided by 100, then raised to at least 0.04. For example, 57 gives 0.57, both 2 and -10
        // give 0.04, and 150 gives 1.0.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(999.dp))
                .background(Color.White.copy(alpha = 0.72f))
        ) {
            // Filled part of the bar, kept at a minimum visible width.
            Box(
                modifier = Modifier
                    .fillMaxWidth((score.percent.coerceIn(0, 100) / 100f).coerceAtLeast(0.04f))
                    .height(8.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(Brush.horizontalGradient(listOf(accent.copy(alpha = 0.46f), accent)))
            )
        }
    }
}

@Composable
private fun PersonalityTimeline(
    title: String,
    intro: String,
    items: List<PersonalityTimelineItem>,
    accent: Color,
    surface: Color
) {
    // Title and intro are always drawn, even when items is empty.
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        Text(title, fontSize = 20.sp, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 4.dp, bottom = 4.dp))
        Text(intro, fontSize = 13.sp, color = TextSecondary, lineHeight = 20.sp, modifier = Modifier.padding(bottom = 12.dp))
        // Items are drawn in list order with no numbering of their own. Each card shows whatever
        // item.number holds.
        items.forEach { item ->
            PersonalityTimelineItemCard(item = item, accent = accent, surface = surface)
        }
    }
}

@Composable
private fun PersonalityTimelineItemCard(
    item: PersonalityTimelineItem,
    accent: Color,
    surface: Color
) {
    // The left rail is a 42dp column. The card takes the remaining width through weight 1f.
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        Column(
            modifier = Modifier.width(42.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(accent),
                contentAlignment = Alignment.Center
            ) {
                Text(item.number, fontSize = 11.sp, color = Color.White, fontWeight = FontWeight.Bold)
            }
            // The connector line has a fixed height of 116dp and does not follow the measured
            // height of the card next to it.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(116.dp)
                    .background(accent.copy(alpha = 0.24f))
            )
        }
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 12.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(surface.copy(alpha = 0.8f))
                .border(1.dp, Color.White.copy(alpha = 0.75f), RoundedCornerShape(20.dp))
                .padding(16.dp)
        ) {
            Text(item.title, fontSize = 15.sp, color = TextPrimary, fontWeight = FontWeight.Bold)
            Text(item.content, fontSize = 13.sp, color = TextSecondary, lineHeight = 21.sp, modifier = Modifier.padding(top = 8.dp))
        }
    }
}

@Composable
private fun PersonalitySummaryCard(
    presentation: PersonalityResultPresentation,
    result: QuizResult,
    accent: Color,
    surface: Color
) {
    // A linear gradient with no offsets runs from the top-left to the bottom-right of the card,
    // blending an accent tint into the surface color.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(
                Brush.linearGradient(
                    listOf(
                        accent.copy(alpha = 0.24f),
                        surface.copy(alpha = 0.86f)
                    )
                )
            )
            .padding(20.dp)
    ) {
        // The pill text is a fixed label, unlike the cover pill, which uses reportLabel.
        PersonalityPill(text = "SUMMARY", accent = accent)
        Text(presentation.summaryTitle, fontSize = 20.sp, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 14.dp))
        Text(presentation.summary, fontSize = 14.sp, color = TextSecondary, lineHeight = 23.sp, modifier = Modifier.padding(top = 8.dp))
        // The disclaimer and source appear only when personalityPayload is non-null, joined by a
        // newline and a fixed label.
        result.personalityPayload?.let {
            Spacer(Modifier.height(14.dp))
            Text(
                text = "${it.disclaimer}\n来源：${it.source}",
                fontSize = 11.sp,
                color = TextSecondary.copy(alpha = 0.9f),
                lineHeight = 17.sp
            )
        }
    }
}

/**
 * This pill has a near-white background with an accent-tinted border. PersonalityMiniPill instead
 * uses an accent-tinted background with no border.
 */
@Composable
private fun PersonalityPill(text: String, accent: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(Color.White.copy(alpha = 0.82f))
            .border(1.dp, accent.copy(alpha = 0.2f), RoundedCornerShape(999.dp))
            .padding(horizontal = 12.dp, vertical = 7.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text, fontSize = 11.sp, color = accent, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun PersonalityMiniPill(text: String, accent: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(accent.copy(alpha = 0.12f))
            .padding(horizontal = 10.dp, vertical = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(text, fontSize = 11.sp, color = accent, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun PersonalityFallbackIllustration(
    type: String,
    accent: Color,
    modifier: Modifier = Modifier
) {
    // The fallback fills the cover with an accent-to-white gradient and centers a 220dp rounded
    // tile that shows the type text at 42sp.
    Box(
        modifier = modifier.background(
            Brush.linearGradient(
                listOf(
                    accent.copy(alpha = 0.18f),
                    Color.White.copy(alpha = 0.42f)
                )
            )
        ),
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(220.dp)
                .clip(RoundedCornerShape(42.dp))
                .background(Color.White.copy(alpha = 0.58f))
                .border(2.dp, accent.copy(alpha = 0.42f), RoundedCornerShape(42.dp)),
            contentAlignment = Alignment.Center
        ) {
            Text(type, fontSize = 42.sp, color = accent, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * Unpacks an int laid out as 0xAARRGGBB into float channels. Masking with 0xFF after each shift
 * discards the sign bits, so a negative int still converts correctly. For example, 0x80FF0000
 * gives alpha 128/255, about 0.502, red 1.0, and green and blue 0.
 */
private fun Int.toComposeColor(): Color = Color(
    red = ((this shr 16) and 0xFF) / 255f,
    green = ((this shr 8) and 0xFF) / 255f,
    blue = (this and 0xFF) / 255f,
    alpha = ((this shr 24) and 0xFF) / 255f
)
