/*
 * Pairs a label with a whole-number percent for one result row.
 */
package com.valmelio.sbtimbti.model

data class ScoreLine(
    val label: String,
    val percent: Int,
)
