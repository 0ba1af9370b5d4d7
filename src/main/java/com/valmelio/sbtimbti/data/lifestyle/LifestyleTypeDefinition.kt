/*
 * Holds the display text for one result type, identified by system and code, including its
 * strengths and cautions.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleTypeDefinition(
    val system: String,
    val code: String,
    val name: String,
    val opening: String,
    val description: String,
    val strengths: List<String>,
    val cautions: List<String>
)
