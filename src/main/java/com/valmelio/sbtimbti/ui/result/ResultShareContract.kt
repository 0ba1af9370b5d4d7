/*
 * Derives the FileProvider authority and per-report PNG file names used when sharing results.
 */
package com.valmelio.sbtimbti.ui.result

object ResultShareContract {
    fun authority(applicationId: String): String = "$applicationId.fileprovider"

    fun fileName(reportId: String, type: String): String =
        "result_${reportId.safeSlug()}_${type.safeSlug()}.png"

    /**
     * Example: "My Report!" becomes "my_report"; a name with no ASCII letters or digits collapses
     * to blank and becomes "report".
     */
    private fun String.safeSlug(): String =
        lowercase().replace(Regex("[^a-z0-9]+"), "_").trim('_').ifBlank { "report" }
}
