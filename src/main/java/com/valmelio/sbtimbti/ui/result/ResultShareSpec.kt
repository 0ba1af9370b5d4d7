/*
 * Bundles the texts, score lines, timeline items, drawable resource id and ARGB colours of a
 * shared result into one immutable value, with generated equality and copy.
 */
package com.valmelio.sbtimbti.ui.result

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.valmelio.sbtimbti.model.ScoreLine

/**
 * The four colour fields hold packed ARGB ints rather than colour resource ids, while
 * illustrationRes holds a drawable resource id.
 */
data class ResultShareSpec(
    val reportLabel: String,
    val reportId: String,
    val timeText: String,
    val coverBadge: String,
    val type: String,
    val title: String,
    val opening: String,
    val description: String,
    val spectrumTitle: String,
    val scoreItems: List<ScoreLine>,
    val timelineTitle: String,
    val timelineIntro: String,
    val timelineItems: List<PersonalityTimelineItem>,
    val summaryTitle: String,
    val summary: String,
    val footerText: String,
    @DrawableRes val illustrationRes: Int,
    @ColorInt val bgTopArgb: Int,
    @ColorInt val bgBottomArgb: Int,
    @ColorInt val accentArgb: Int,
    @ColorInt val surfaceArgb: Int
)
