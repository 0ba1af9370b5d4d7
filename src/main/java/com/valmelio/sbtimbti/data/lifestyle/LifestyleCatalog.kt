/*
 * Plain holder for the parsed lifestyle assets: tests by id, questions and types.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleCatalog(
    val source: String,
    val disclaimer: String,
    val tests: Map<String, LifestyleTestDefinition>,
    val questions: List<LifestyleQuestionDefinition>,
    val types: List<LifestyleTypeDefinition>,
)
