/*
 * Pairs a profile code with the per-dimension levels that the score calculator compares against
 * the user's levels.
 */
package com.valmelio.sbtimbti.data.personality

data class SbtiProfileDefinition(
    val code: String,
    val levels: Map<String, String>
)
