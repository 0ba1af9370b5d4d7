/*
 * Bundles a system's tests, questions and types with display text; dimensionLabels and
 * followUpQuestionId default to empty and null.
 */
package com.valmelio.sbtimbti.data.personality

data class PersonalityCatalog(
    val system: String,
    val source: String,
    val disclaimer: String,
    val tests: Map<String, PersonalityTestDefinition>,
    val questions: List<PersonalityQuestionDefinition>,
    val types: List<PersonalityTypeDefinition>,
    val dimensionLabels: Map<String, String> = emptyMap(),
    val followUpQuestionId: Int? = null,
)
