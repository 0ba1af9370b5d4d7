/*
 * A test's id, its title, and the ordered ids of its questions.
 */
package com.valmelio.sbtimbti.data.personality

data class PersonalityTestDefinition(
    val id: String,
    val title: String,
    val questionIds: List<Int>,
)
