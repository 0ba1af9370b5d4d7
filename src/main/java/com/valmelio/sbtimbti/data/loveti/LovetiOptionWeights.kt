/*
 * Maps string keys to integer weights for one answer option.
 */
package com.valmelio.sbtimbti.data.loveti

data class LovetiOptionWeights(val weights: Map<String, Int>)
