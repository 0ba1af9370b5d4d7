/*
 * One answer choice: the text shown and the score it contributes.
 */
package com.valmelio.sbtimbti.data.personality

data class PersonalityOptionDefinition(val text: String, val score: Int)
