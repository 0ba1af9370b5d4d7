/*
 * Builds the home screen as one vertically scrolling column inside PageBackground: a title, a
 * highlighted card for the featured test, then ad banners and test entries, each block separated
 * by a ScreenDivider. The screen keeps no state of its own. The featured card's button and each
 * TestListItem pass a fixed test id string to onStartQuiz. Each AdBanner receives onShowBannerAd
 * along with its own codeId, so the caller decides how quizzes start and how ads load.
 */
package com.valmelio.sbtimbti.ui.home

import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valmelio.sbtimbti.R
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.components.PageBackground
import com.valmelio.sbtimbti.ui.components.ScreenDivider
import com.valmelio.sbtimbti.ui.components.TestListItem
import com.valmelio.sbtimbti.ui.theme.accent
import com.valmelio.sbtimbti.ui.theme.surfaceWarm
import com.valmelio.sbtimbti.ui.theme.textPrimary
import com.valmelio.sbtimbti.ui.theme.textSecondary

/**
 * The width and height ratio constants are used only as a quotient (1536 / 2752 ≈ 0.558), so
 * scaling both by the same factor would leave the hero size unchanged.
 */
private const val HOME_HERO_WIDTH_RATIO = 1536f
private const val HOME_HERO_HEIGHT_RATIO = 2752f
/**
 * Base height before HOME_HERO_DISPLAY_SCALE is applied; with a scale of about two thirds, the
 * drawn height is 340 × 0.6666667 ≈ 226.7dp.
 */
private val HOME_HERO_BASE_HEIGHT = 340.dp
private const val HOME_HERO_DISPLAY_SCALE = 0.6666667f

@Composable
fun HomeScreen(
    onStartQuiz: (testId: String) -> Unit,
    onShowBannerAd: (adViewContainer: FrameLayout, adUnitId: String) -> Unit,
) {
    PageBackground(modifier = Modifier.fillMaxSize()) {
        // verticalScroll lets the column grow taller than the screen and scroll, and
        // rememberScrollState keeps the scroll position across recompositions; a child that tries
        // to fill the maximum height here would get no bounded height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "LOVETI人格测试",
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 0.dp, bottom = 16.dp),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = textPrimary,
            )

            ScreenDivider()

            // Only the bottom corners are rounded so the card sits flush under the divider above
            // it; clip comes before background so the warm fill follows the rounded shape.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomStart = 16.dp, bottomEnd = 16.dp))
                    .background(surfaceWarm),
                contentAlignment = Alignment.TopStart,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f) gives the text column whatever width is left after the fixed-size
                    // image and the 12dp spacing, so long text wraps instead of pushing the image
                    // out of the row.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(top = 4.dp),
                    ) {
                        Text(
                            text = "[主打推荐]",
                            fontSize = 12.sp,
                            color = textSecondary,
                        )
                        Text(
                            text = "LOVETI 情感角色创新测试",
                            modifier = Modifier.padding(horizontal = 0.dp, vertical = 8.dp),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimary,
                        )
                        Text(
                            text = "10种情感角色 · 全量解锁",
                            fontSize = 13.sp,
                            color = textSecondary,
                        )
                        // Modifier order matters here: the top padding sits outside the clip, so
                        // the gap stays uncoloured. The clip, background and clickable all share
                        // the rounded shape. The inner padding comes last, so the whole padded
                        // pill, not just the text, responds to taps.
                        Box(
                            modifier = Modifier
                                .padding(top = 12.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(accent)
                                .clickable { onStartQuiz("loveti_main") }
                                .padding(horizontal = 16.dp, vertical = 10.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            Text(
                                text = "立即开启 ->",
                                fontSize = 13.sp,
                                color = Color.White,
                            )
                        }
                    }

                    // Hero image is scaled down while keeping the artwork's width/height ratio
                    val heroWidth = HOME_HERO_BASE_HEIGHT * HOME_HERO_DISPLAY_SCALE * (HOME_HERO_WIDTH_RATIO / HOME_HERO_HEIGHT_RATIO)
                    val heroHeight = HOME_HERO_BASE_HEIGHT * HOME_HERO_DISPLAY_SCALE
                    // Worked through: height ≈ 226.7dp and width ≈ 226.7 × 0.558 ≈ 126.5dp, so the
                    // box has the same aspect as the artwork.
                    Image(
                        painter = painterResource(id = R.drawable.home_loveti_hero),
                        contentDescription = "LOVETI 十型情感角色",
                        modifier = Modifier
                            .wrapContentSize(Alignment.TopEnd)
                            .size(width = heroWidth, height = heroHeight)
                            .clip(RoundedCornerShape(12.dp)),
                        contentScale = ContentScale.Fit,
                    )
                }
            }

            ScreenDivider()

            // The banner gets the screen's onShowBannerAd unchanged; only codeId differs between
            // the two banners on this screen.
            AdBanner(
                codeId = "AD_UNIT_ID_PLACEHOLDER_1",
                onShowBannerAd = onShowBannerAd,
            )

            ScreenDivider()

            // Each TestListItem forwards its own id through onStartQuiz; the id string, not the
            // displayed title, is what reaches the caller.
            TestListItem(
                title = "MBTI 极速版",
                subtitle = "Express Edition",
                description = "20题快速测试你的 MBTI 性格",
                isFree = true,
                onClick = { onStartQuiz("mbti_express") },
                iconRes = R.drawable.home_icon_mbti_express,
            )

            ScreenDivider()

            TestListItem(
                title = "MBTI 专业版",
                subtitle = "Professional Edition",
                description = "93题深度解析 MBTI 十六型人格",
                isFree = true,
                onClick = { onStartQuiz("mbti_pro") },
                iconRes = R.drawable.home_icon_mbti_pro,
            )

            ScreenDivider()

            TestListItem(
                title = "MBTI 完整版",
                subtitle = "Complete Edition",
                description = "200题完整测定 MBTI 十六型人格",
                isFree = true,
                onClick = { onStartQuiz("mbti_complete") },
                iconRes = R.drawable.home_icon_mbti_complete,
            )

            ScreenDivider()

            // The second banner sits between the two groups of test entries and uses a separate
            // codeId from the first.
            AdBanner(
                codeId = "AD_UNIT_ID_PLACEHOLDER_2",
                onShowBannerAd = onShowBannerAd,
            )

            ScreenDivider()

            TestListItem(
                title = "SBTI 极速版",
                subtitle = "Express Edition",
                description = "20题快速测试你的 SBTI 性格",
                isFree = true,
                onClick = { onStartQuiz("sbti_express") },
                iconRes = R.drawable.home_icon_sbti_express,
            )

            ScreenDivider()

            TestListItem(
                title = "SBTI 专业版",
                subtitle = "Professional Edition",
                description = "31题全面剖析 SBTI 赛博人格",
                isFree = true,
                onClick = { onStartQuiz("sbti_pro") },
                iconRes = R.drawable.home_icon_sbti_pro,
            )

            // This trailing divider closes the list after the last entry, matching the dividers
            // between the other blocks.
            ScreenDivider()
        }
    }
}
