/*
 * Response model with one Boolean field that defaults to false.
 */
package com.alteto.common.network.dto.resp

/**
 * Kotlin data classes need at least one constructor property.
 */
data class EmptyData(val placeholder: Boolean = false)
