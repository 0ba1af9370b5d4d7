/*
 * Builds the profile tab as one scrolling column from the view model's state: an avatar header,
 * two figure tiles, a banner slot, four menu rows and a version line. The screen only reads state.
 * Every tap goes out through a callback, and the two legal rows differ only in the ProtocolType
 * they pass. ProfileFigure and ProfileMenuRow are the private pieces the column is built from, and
 * ScreenDivider separates its blocks.
 */
package com.valmelio.sbtimbti.ui.profile

import android.widget.FrameLayout
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alteto.common.privacy.ProtocolType
import com.valmelio.sbtimbti.R
import com.valmelio.sbtimbti.ui.components.AdBanner
import com.valmelio.sbtimbti.ui.components.PageBackground
import com.valmelio.sbtimbti.ui.components.ScreenDivider
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary
import com.valmelio.sbtimbti.ui.theme.TextTertiary

/**
 * Slot id passed to AdBanner together with the banner callback.
 */
private const val PROFILE_BANNER_CODE_ID = "YOUR_PROFILE_BANNER_CODE_ID"

/**
 * 我的：居民编号、旅程天数、档案数量与版本号；协议页、联系客服、意见反馈入口；一个横幅广告。
 */
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onOpenProtocol: (ProtocolType) -> Unit,
    onOpenCustomerService: () -> Unit,
    onOpenFeedback: () -> Unit,
    onShowBannerAd: (FrameLayout, String) -> Unit,
) {
    // Collecting the state flow means that a change to the resident number, days, count or version
    // recomposes the screen.
    val state by viewModel.uiState.collectAsState()

    PageBackground(modifier = Modifier.fillMaxSize()) {
        // verticalScroll lets the column grow taller than the screen on small displays;
        // rememberScrollState keeps the scroll position across recompositions.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The avatar is decorative, so it has no content description; it is cropped to
                // fill a 64 dp circle.
                Image(
                    painter = painterResource(id = R.drawable.profile_avatar),
                    contentDescription = null,
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop,
                )
                Spacer(modifier = Modifier.width(14.dp))
                // Both values go in through string templates, so they show exactly as their
                // toString renders them, with no padding or checks here.
                Column {
                    Text("居民编号 No.${state.residentNumber}", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "这是你来到星系的第 ${state.journeyDays} 天",
                        color = TextSecondary,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }

            // SpaceEvenly leaves equal gaps before, between and after the two figures.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                // The journey day count appears twice, in the greeting above and as a figure here,
                // and both read the same field.
                ProfileFigure(value = state.journeyDays.toString(), label = "旅程天数")
                ProfileFigure(value = state.archiveCount.toString(), label = "档案数量")
            }

            // The banner is framed by dividers so that it reads as a block of its own. It gets
            // this screen's slot id and the callback passed in by the caller.
            ScreenDivider()
            AdBanner(PROFILE_BANNER_CODE_ID, onShowBannerAd)
            ScreenDivider()

            // The two legal rows share onOpenProtocol and differ only in the ProtocolType they
            // pass.
            ProfileMenuRow("用户协议") { onOpenProtocol(ProtocolType.UserAgreement) }
            ScreenDivider()
            ProfileMenuRow("隐私政策") { onOpenProtocol(ProtocolType.PrivacyPolicy) }
            ScreenDivider()
            // These two rows hand their callbacks straight through without wrapping them.
            ProfileMenuRow("联系客服", onClick = onOpenCustomerService)
            ScreenDivider()
            ProfileMenuRow("意见反馈", onClick = onOpenFeedback)
            ScreenDivider()

            // fillMaxWidth with start alignment keeps the version line at the left edge, inset by
            // 24 dp on every side.
            Text(
                "当前版本 v${state.versionName}",
                color = TextTertiary,
                fontSize = 12.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
            )
        }
    }
}

/**
 * Stacks a bold figure in the accent colour over a small label.
 */
@Composable
private fun ProfileFigure(value: String, label: String) {
    // Merged so the figure and its label read as one item.
    Column(modifier = Modifier.semantics(mergeDescendants = true) {}, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = Accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text(label, color = TextSecondary, fontSize = 12.sp)
    }
}

/**
 * A full-width row with a title and a trailing chevron. clickable comes before padding, so the
 * whole padded row is the tap target.
 */
@Composable
private fun ProfileMenuRow(title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) lets the title take the remaining width, which keeps the chevron at the far
        // end whatever the title's length.
        Text(title, color = TextPrimary, fontSize = 15.sp, modifier = Modifier.weight(1f))
        Text(">", color = TextTertiary, fontSize = 15.sp)
    }
}
