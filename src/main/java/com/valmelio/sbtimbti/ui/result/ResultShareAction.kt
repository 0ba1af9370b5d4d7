/*
 * Invoked as a click handler, it builds a share spec from the quiz result in a coroutine and
 * renders and shares it, showing a retry snackbar if any step throws.
 */
package com.valmelio.sbtimbti.ui.result

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.valmelio.sbtimbti.model.QuizResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResultShareAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val result: QuizResult,
    private val presentation: PersonalityResultPresentation,
    private val reportId: String,
    private val timeText: String?,
    private val illustrationRes: Int,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            runCatching {
                // A null timeText throws at the !! and ends up in onFailure, like errors from
                // rendering, file writing or the FileProvider.
                val spec = result.toShareSpec(presentation, reportId, timeText!!, illustrationRes)
                ResultShareImageRenderer.share(context, spec)
            }.onFailure {
                snackbarHostState.showSnackbar("分享图片生成失败，请稍后重试")
            }
        }
    }
}
