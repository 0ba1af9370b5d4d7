/*
 * Draws a fixed-height result card for a type code: LovetiTypeTheme.visual supplies the
 * illustration and accent colour, the image fills the clipped rounded box, and a darkening bottom
 * band keeps the white type name readable over any picture.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LovetiTypeHeroCard(
    typeCode: String,
    typeName: String,
    modifier: Modifier = Modifier,
) {
    // Codes the theme does not know still get the lumina visual, so this lookup cannot fail.
    val visual = LovetiTypeTheme.visual(typeCode)
    // The shadow comes before the clip so that it is not cut away, and both use the same 16dp
    // corners.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation = 8.dp, shape = RoundedCornerShape(16.dp), spotColor = visual.accent.copy(alpha = 0.35f))
            .clip(RoundedCornerShape(16.dp))
            .height(180.dp),
    ) {
        // Crop fills the whole 180dp box and trims whatever overflows; the type name also serves
        // as the image description.
        Image(
            painter = painterResource(visual.illustrationRes),
            contentDescription = typeName,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Box stacks its children in order, so this 56dp band, fading from transparent to 45%
        // black, must sit between the image and the text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .align(Alignment.BottomCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Black.copy(alpha = 0.45f)),
                    )
                ),
        )
        Text(
            text = typeName,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 16.dp, bottom = 14.dp),
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
