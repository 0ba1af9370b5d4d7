/*
 * Acts as a no-argument click callback that builds a share spec from the quiz result, payload,
 * theme, report id and time text, then hands it to ResultShareImageRenderer. Any exception from
 * building or sharing is caught and shown as a snackbar instead of propagating.
 */
package com.valmelio.sbtimbti.ui.result

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.valmelio.sbtimbti.model.LovetiResultPayload
import com.valmelio.sbtimbti.model.QuizResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShareClickHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val result: QuizResult,
    private val payload: LovetiResultPayload,
    private val theme: LovetiTypeVisual,
    private val reportId: String,
    private val timeText: String?,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    override fun invoke() {
        // Each click starts its own coroutine in the given scope, so repeated clicks can run
        // several shares at once.
        scope.launch {
            // A missing time text is reported as a failed share, like any other error.
            val share = runCatching {
                val spec = result.toLovetiShareSpec(
                    payload,
                    theme,
                    reportId,
                    timeText!!,
                )
                ResultShareImageRenderer.share(context, spec)
            }
            // Success gives no feedback here; showSnackbar suspends this coroutine until the
            // message is dismissed.
            if (share.isFailure) {
                snackbarHostState.showSnackbar("分享图片生成失败，请稍后重试")
            }
        }
    }
}
