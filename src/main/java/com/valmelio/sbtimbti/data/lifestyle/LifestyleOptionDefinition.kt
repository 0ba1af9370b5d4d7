/*
 * Pairs an answer's display text with the score it adds.
 */
package com.valmelio.sbtimbti.data.lifestyle

data class LifestyleOptionDefinition(val text: String, val score: Int)
