/*
 * Chooses newest-first or oldest-first ordering by creation time for history queries.
 */
package com.alteto.common.history

enum class HistorySortOrder {
    DESC,
    ASC
}
