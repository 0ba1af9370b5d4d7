/*
 * Holds a personality type's code, name, text fields, strength and caution lists, and a
 * string-to-string levels map.
 */
package com.valmelio.sbtimbti.data.personality

data class PersonalityTypeDefinition(
    val code: String,
    val name: String,
    val opening: String,
    val description: String,
    val strengths: List<String>,
    val cautions: List<String>,
    val levels: Map<String, String>
)
