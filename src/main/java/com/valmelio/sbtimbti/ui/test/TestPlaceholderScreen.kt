/*
 * Renders a scrolling catalog of tests grouped into sections read from AllTestsCatalog. Each
 * section becomes a gradient card, with colors built from packed ARGB ints, and holds one
 * fixed-height row card per test item. Tapping an item hands its testId to onStartQuiz. Icons are
 * looked up by drawable name at runtime, and a dot or badge text is drawn when the name resolves
 * to no resource. Item subtitles are split on a middle dot into a count part and a label part.
 * AdBanner slots are placed after the sections at index 0 and 1 and receive onShowBannerAd.
 */
package com.valmelio.sbtimbti.ui.test

import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.components.PageBackground
import com.valmelio.sbtimbti.ui.theme.textPrimary
import com.valmelio.sbtimbti.ui.theme.textTertiary

/**
 * onStartQuiz defaults to a no-op, so a caller that omits it gets cards that respond to taps but
 * start nothing; onShowBannerAd has no default and must always be supplied.
 */
@Composable
fun TestPlaceholderScreen(
    onStartQuiz: (String) -> Unit = {},
    onShowBannerAd: (FrameLayout, String) -> Unit
) {
    PageBackground(modifier = Modifier.fillMaxSize()) {
        // verticalScroll comes before padding, so the 16dp inset belongs to the scrolled content
        // and moves with it instead of staying fixed at the viewport edges.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "全类测试",
                color = textPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
            // The caller's top padding is applied first in each card's modifier chain, so the 18dp
            // gap sits outside the card's shadow and border.
            AllTestsCatalog.sections.forEachIndexed { sectionIndex, section ->
                AllTestsSectionCard(
                    section = section,
                    onStartQuiz = onStartQuiz,
                    modifier = Modifier.padding(top = 18.dp)
                )
                // Banner ads after the first and second sections
                when (sectionIndex) {
                    // Only indexes 0 and 1 match a branch, so a catalog with N sections shows
                    // min(N, 2) banners; a single-section catalog shows only the first slot.
                    0 -> AdBanner("BANNER_AD_SLOT_ID_1", onShowBannerAd, modifier = Modifier.padding(top = 18.dp))
                    1 -> AdBanner("BANNER_AD_SLOT_ID_2", onShowBannerAd, modifier = Modifier.padding(top = 18.dp))
                }
            }
            // Adds 18dp below the last card on top of the column's 16dp padding, giving a 34dp
            // bottom gap.
            Spacer(modifier = Modifier.height(18.dp))
        }
    }
}

@Composable
private fun AllTestsSectionCard(
    section: AllTestsSection,
    onStartQuiz: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Color(Int) reads each field as packed ARGB. Each color is remembered per value, so it is
    // rebuilt only when that field changes.
    val accent = remember(section.accentArgb) { Color(section.accentArgb) }
    val bgStart = remember(section.bgStartArgb) { Color(section.bgStartArgb) }
    val bgEnd = remember(section.bgEndArgb) { Color(section.bgEndArgb) }
    // One shape is shared by shadow, clip and border, so all three follow the same 28dp corners.
    val cardShape = RoundedCornerShape(28.dp)
    // Order matters here: shadow is drawn before clip so it falls outside the rounded edge. The
    // gradient comes after clip so its corners are rounded. Padding is last, so the content is
    // inset inside the border. Brush.linearGradient with no offsets runs from the top-left to the
    // bottom-right of the card.
    val cardModifier = modifier
        .fillMaxWidth()
        .shadow(
            elevation = 12.dp,
            shape = cardShape,
            spotColor = accent.copy(alpha = 0.18f)
        )
        .clip(cardShape)
        .background(
            brush = Brush.linearGradient(
                colors = listOf(
                    bgStart,
                    bgEnd
                )
            )
        )
        .border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.72f),
            shape = cardShape
        )
        .padding(16.dp)

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            SectionIcon(iconName = section.iconName, accent = accent)
            // weight(1f) lets the title column take the width left after the 54dp icon and its
            // 10dp start padding.
            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = section.title,
                    color = textPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = section.subtitle,
                    color = accent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 1.2.sp,
                    modifier = Modifier.padding(top = 2.dp)
                )
            }
        }

        // spacedBy puts 10dp between item cards but adds nothing before the first or after the
        // last.
        Column(
            modifier = Modifier.padding(top = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each onClick lambda captures its own item.testId. The section's styleKey is passed
            // down so every item in a section gets the same corner and opacity style.
            section.items.forEach { item ->
                AllTestsGridItem(
                    item = item,
                    accent = accent,
                    styleKey = section.styleKey,
                    onClick = { onStartQuiz(item.testId) },
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

@Composable
private fun SectionIcon(
    iconName: String,
    accent: Color
) {
    val context = LocalContext.current
    // getIdentifier returns 0 when no drawable has that name. The lookup is keyed on name and
    // package, so it runs again only when one of those changes, not on every recomposition.
    val resId = remember(iconName, context.packageName) {
        context.resources.getIdentifier(iconName, "drawable", context.packageName)
    }
    Box(
        modifier = Modifier.size(54.dp),
        contentAlignment = Alignment.Center
    ) {
        // A name with no matching drawable gets a 22dp accent dot at 45% alpha inside the 54dp
        // box, so the header keeps its size.
        if (resId != 0) {
            Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else {
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clip(CircleShape)
                    .background(accent.copy(alpha = 0.45f))
            )
        }
    }
}

@Composable
private fun AllTestsGridItem(
    item: AllTestsItem,
    accent: Color,
    styleKey: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // "workbench" gives 18dp corners and any other key gives 24dp. Separately, "neon" drops the
    // white background to 0.70 alpha, while every other key uses 0.82.
    val cornerRadius = if (styleKey == "workbench") 18.dp else 24.dp
    val shape = RoundedCornerShape(cornerRadius)
    // clickable follows clip, so the press ripple stays inside the rounded shape. Padding follows
    // clickable, so the 10dp inset is still part of the tappable area.
    val cardModifier = modifier
        .height(100.dp)
        .clip(shape)
        .background(Color.White.copy(alpha = if (styleKey == "neon") 0.70f else 0.82f))
        .border(
            width = 1.dp,
            color = accent.copy(alpha = 0.18f),
            shape = shape
        )
        .clickable(onClick = onClick)
        .padding(10.dp)

    // The 100dp height minus 2 × 10dp padding leaves 80dp. The unweighted bottom row is measured
    // first, and the weighted top row gets whatever remains, so long titles or hints are held to
    // that leftover height instead of pushing the bottom row out.
    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row 1: Icon + Title + Description
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            ItemIcon(
                iconName = item.iconName,
                fallbackBadge = item.badge,
                accent = accent
            )
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.title,
                    color = textPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 19.sp
                )
                Text(
                    text = item.hint,
                    color = textTertiary,
                    fontSize = 11.sp,
                    lineHeight = 16.sp,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }

        // Row 2: Question count + Subtitle + "开始测试"
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The subtitle is split in two, for example "12 Q · Memory" shows "12 Q" here and
            // "Memory" in the next text.
            Text(
                text = itemQuestionCount(item.subtitle),
                color = accent,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 12.sp
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = itemSubtitleLabel(item.subtitle),
                color = accent.copy(alpha = 0.82f),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 12.sp
            )
            // The weighted spacer absorbs the free width, pushing the start label to the row's
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "开始测试 →",
                color = accent,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * substringBefore returns the whole string when "·" is absent. For example "Memory" yields
 * "Memory", and trim removes the spaces left around the delimiter.
 */
private fun itemQuestionCount(subtitle: String): String {
    return subtitle.substringBefore("·").trim()
}

private fun itemSubtitleLabel(subtitle: String): String {
    // Passing subtitle as the missing-delimiter value makes this return the full subtitle when
    // there is no "·". In that case this text and the count text both show the same trimmed
    // string.
    return subtitle.substringAfter("·", subtitle).trim()
}

/**
 * Taller 152dp variant that shows the whole subtitle beside the icon instead of splitting it.
 * Title and hint are stacked below, and the start label is pinned to the bottom. Its corner and
 * opacity rules match AllTestsGridItem.
 */
@Composable
private fun LegacyAllTestsGridItem(
    item: AllTestsItem,
    accent: Color,
    styleKey: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cornerRadius = if (styleKey == "workbench") 18.dp else 24.dp
    val shape = RoundedCornerShape(cornerRadius)
    val cardModifier = modifier
        .height(152.dp)
        .clip(shape)
        .background(Color.White.copy(alpha = if (styleKey == "neon") 0.70f else 0.82f))
        .border(
            width = 1.dp,
            color = accent.copy(alpha = 0.18f),
            shape = shape
        )
        .clickable(onClick = onClick)

    Column(
        modifier = cardModifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            ItemIcon(
                iconName = item.iconName,
                fallbackBadge = item.badge,
                accent = accent
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = item.subtitle,
                modifier = Modifier.weight(1f),
                color = accent,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 13.sp
            )
        }
        Text(
            text = item.title,
            modifier = Modifier.padding(top = 12.dp),
            color = textPrimary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 19.sp
        )
        Text(
            text = item.hint,
            modifier = Modifier.padding(top = 7.dp),
            color = textTertiary,
            fontSize = 11.sp,
            lineHeight = 16.sp
        )
        // The weighted spacer fills the height left in the 152dp card, keeping the start label at
        // the bottom however short the texts are.
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "开始测试 →",
            color = accent,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun ItemIcon(
    iconName: String,
    fallbackBadge: String,
    accent: Color
) {
    val context = LocalContext.current
    // The lookup is cached per icon name and package, so scrolling back to an item does not repeat
    // the resource search while the composition is kept.
    val resId = remember(iconName, context.packageName) {
        context.resources.getIdentifier(iconName, "drawable", context.packageName)
    }
    Box(
        modifier = Modifier.size(48.dp),
        contentAlignment = Alignment.Center
    ) {
        if (resId != 0) {
            Image(
                painter = painterResource(resId),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else {
            Text(
                text = fallbackBadge,
                color = accent,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
