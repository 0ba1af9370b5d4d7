/*
 * Holds the text labels, titles and intro used to present a lifestyle result report.
 */
package com.valmelio.sbtimbti.ui.result

internal data class LifestylePresentationMeta(
    val reportLabel: String,
    val coverBadge: String,
    val identityTitle: String,
    val spectrumTitle: String,
    val timelineTitle: String,
    val timelineIntro: String,
    val summaryTitle: String,
)
