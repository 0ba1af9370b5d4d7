/*
 * Result text with system, version and source tags; matchPercent is nullable, unlike every other
 * field.
 */
package com.valmelio.sbtimbti.model

data class PersonalityResultPayload(
    val system: String,
    val version: String,
    val typeCode: String,
    val matchPercent: Int?,
    val opening: String,
    val strengths: List<String>,
    val cautions: List<String>,
    val disclaimer: String,
    val source: String
)
