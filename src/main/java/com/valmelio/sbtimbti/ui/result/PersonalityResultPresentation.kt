/*
 * Gathers the text, colours and lists for one personality result into a single immutable value;
 * the colours are packed ARGB ints, and matchText is the only field that may be null.
 */
package com.valmelio.sbtimbti.ui.result

import com.valmelio.sbtimbti.model.ScoreLine

data class PersonalityResultPresentation(
    val reportLabel: String,
    val coverBadge: String,
    val illustrationName: String,
    val bgTopArgb: Int,
    val bgBottomArgb: Int,
    val accentArgb: Int,
    val surfaceArgb: Int,
    val identityTitle: String,
    val spectrumTitle: String,
    val timelineTitle: String,
    val timelineIntro: String,
    val summaryTitle: String,
    val summary: String,
    val matchText: String?,
    val scoreItems: List<ScoreLine>,
    val timelineItems: List<PersonalityTimelineItem>,
)
