package com.valmelio.sbtimbti.ui.result

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.valmelio.sbtimbti.model.QuizResult
import kotlinx.coroutines.CoroutineScope

/** 保存到档案：先调用 onSave，再提示 snackbar（见 ResultSaveAction）。 */
internal fun saveAndArchive(
    onSave: () -> Unit,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState
) = ResultSaveAction(onSave, scope, snackbarHostState).invoke()

/** 分享人格结果卡：生成图片并拉起分享，失败时提示 snackbar（见 ResultShareAction）。 */
internal fun shareResultCard(
    scope: CoroutineScope,
    context: Context,
    result: QuizResult,
    presentation: PersonalityResultPresentation,
    reportId: String,
    reportTime: String,
    resultImageRes: Int,
    snackbarHostState: SnackbarHostState
) = ResultShareAction(scope, context, result, presentation, reportId, reportTime, resultImageRes, snackbarHostState).invoke()

/**
 * Renders the spec to a PNG and starts the chooser through ResultShareImageRenderer. Returns false
 * when any step fails, so the caller can show its own message.
 */
internal suspend fun shareResultImage(context: Context, spec: ResultShareSpec): Boolean =
    runCatching { ResultShareImageRenderer.share(context, spec) }.isSuccess
