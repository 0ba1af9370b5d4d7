/*
 * Lays out one tappable entry of a test list: a square icon cropped to fill, a title with a
 * smaller subtitle beside it, a description below, and an optional badge at the far end. The
 * composable holds no state; every value comes from the caller, and taps are reported only through
 * onClick.
 */
package com.valmelio.sbtimbti.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import com.valmelio.sbtimbti.ui.theme.Accent
import com.valmelio.sbtimbti.ui.theme.TextPrimary
import com.valmelio.sbtimbti.ui.theme.TextSecondary
import com.valmelio.sbtimbti.ui.theme.TextTertiary

/** 首页测试入口行：图标、标题、副标题、简介，免费测试带“免费”标记，整行可点击 */
@Composable
fun TestListItem(
    title: String,
    subtitle: String,
    description: String,
    isFree: Boolean,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int,
) {
    // clickable comes before padding, so the whole padded row reacts to a tap, not only the area
    // of its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title also serves as the icon's content description, so screen readers announce the
        // test name for the image.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = title,
            modifier = Modifier
                .size(52.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives this column all the width left after the icon, the spacer and the
        // badge, so a long description wraps instead of pushing the badge off the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            // Vertical centring lines the 11 sp subtitle up with the middle of the 16 sp title
            // rather than its top.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(modifier = Modifier.width(6.dp))
                Text(subtitle, color = TextTertiary, fontSize = 11.sp)
            }
            Text(
                description,
                color = TextSecondary,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
        // The badge is composed only for free tests. The first padding sits outside the clip and
        // background, so it spaces the badge from the text; the last padding sits inside, so it
        // pads the label within the coloured pill.
        if (isFree) {
            Box(
                modifier = Modifier
                    .padding(start = 8.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Accent)
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            ) {
                Text("免费", color = Color.White, fontSize = 11.sp)
            }
        }
    }
}
