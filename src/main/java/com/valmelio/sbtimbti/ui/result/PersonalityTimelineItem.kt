/*
 * Holds one timeline entry; its number is stored as text, like the title and content.
 */
package com.valmelio.sbtimbti.ui.result

data class PersonalityTimelineItem(
    val number: String,
    val title: String,
    val content: String,
)
