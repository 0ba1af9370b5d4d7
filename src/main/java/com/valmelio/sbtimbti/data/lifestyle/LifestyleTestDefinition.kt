/*
 * Describes one test: the ids of the questions it asks and the type codes it scores.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleTestDefinition(
    val id: String,
    val title: String,
    val system: String,
    val questionIds: List<Int>,
    val typeCodes: List<String>
)
