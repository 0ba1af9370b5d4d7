/*
 * Route patterns for navigation plus helpers that fill them in. A pattern in braces marks an
 * argument slot, and each helper puts a value into the matching pattern, e.g. quiz("abc") gives
 * "quiz/abc" for QUIZ.
 */
package com.valmelio.sbtimbti.ui.navigation

import com.alteto.common.privacy.ProtocolType

object Routes {
    const val SPLASH = "splash"
    const val HOME = "home"
    const val TEST = "test"
    const val QUIZ = "quiz/{testId}"
    const val RESULT = "result/{testId}"
    const val ARCHIVE = "archive"
    const val RESULT_DETAIL = "result_detail/{recordId}"
    const val PROFILE = "profile"
    const val FEEDBACK = "feedback"
    const val CUSTOMER_SERVICE = "customer_service"
    const val PROTOCOL = "protocol/{type}"

    fun quiz(testId: String) = "quiz/$testId"
    fun result(testId: String) = "result/$testId"
    fun resultDetail(recordId: Long) = "result_detail/$recordId"
    /** An archived test result opens in the result detail page. */
    fun testResult(recordId: Long) = resultDetail(recordId)
    /**
     * Puts the enum constant's name, not its ordinal, into the path.
     */
    fun protocol(type: ProtocolType) = "protocol/${type.name}"
}
