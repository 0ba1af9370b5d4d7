/*
 * A private callback that takes a test ID and does nothing with it.
 */
package com.valmelio.sbtimbti.ui.test

private object TestPlaceholderScreenCallback : (String) -> Unit {
    override fun invoke(testId: String) {
        // 空回调：忽略传入的测试 ID
    }
}
