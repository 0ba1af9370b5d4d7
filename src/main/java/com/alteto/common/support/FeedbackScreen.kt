/*
 * Collects a problem description and a contact email in local state and submits them as multipart
 * parts together with the configured app code. The submit button launches a coroutine in the
 * composition's scope. A success result shows a toast and navigates back, while a failure code or
 * a thrown exception goes to ApiErrorHandler. The submitting flag is cleared in every case so that
 * the button can enable again.
 */
package com.alteto.common.support

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alteto.common.CommonRuntime
import com.alteto.common.network.ApiErrorHandler
import com.alteto.common.network.RetrofitProvider
import com.alteto.common.network.partMapOf
import com.alteto.common.ui.CommonTopBar
import kotlinx.coroutines.launch

/**
 * 意见反馈页面：填写问题描述与联系邮箱，提交到后端（AppApi.submitFeedback）。
 * 提交成功 Toast 并返回；失败交给 ApiErrorHandler 提示。
 */
@Composable
fun FeedbackScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The scope is tied to this composition, so leaving the screen cancels a submit that is still
    // in flight.
    val scope = rememberCoroutineScope()
    var content by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    // Set before the coroutine starts and folded into the button's enabled state, so a second tap
    // cannot start a parallel submit.
    var submitting by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        CommonTopBar(title = "意见反馈", onBack = onBack)
        HorizontalDivider()

        Column(modifier = Modifier.padding(16.dp)) {
            Text("问题描述", fontSize = 15.sp)
            Spacer(Modifier.height(8.dp))
            // Not single-line, so the description may run over several lines inside the fixed
            // 160.dp height.
            OutlinedTextField(
                value = content,
                onValueChange = { content = it },
                placeholder = FeedbackScreenPlaceholders.contentPlaceholder,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp)
            )
            Spacer(Modifier.height(16.dp))
            Text("联系邮箱", fontSize = 15.sp)
            Spacer(Modifier.height(8.dp))
            // The email is not validated; any text, including an empty one, is sent after
            // trimming.
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                placeholder = FeedbackScreenPlaceholders.emailPlaceholder,
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = {
                    submitting = true
                    scope.launch {
                        try {
                            // Both fields are trimmed when sent, so edge spaces never reach the
                            // server. The isNotBlank gate guarantees the content is still
                            // non-empty after trimming; for example, "  hi " is sent as "hi".
                            val res = RetrofitProvider.appApi.submitFeedback(
                                partMapOf(
                                    "appCode" to CommonRuntime.config.appCode,
                                    "content" to content.trim(),
                                    "email" to email.trim(),
                                )
                            )
                            // On failure, the server's code and msg are passed to the handler
                            // unchanged.
                            if (res.isSuccess) {
                                Toast.makeText(context, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show()
                                // onBack runs right after the toast is queued, so the screen
                                // leaves while the toast is still showing.
                                onBack()
                            } else {
                                ApiErrorHandler.handle(res.code, res.msg)
                            }
                        } catch (e: Exception) {
                            // Any exception is reported with code -1, using a fallback text when
                            // the exception carries no message.
                            ApiErrorHandler.handle(-1, e.message ?: "网络请求出错")
                        } finally {
                            // Runs after success, failure and exception alike, which is the only
                            // place submitting returns to false.
                            submitting = false
                        }
                    }
                },
                // 问题描述为空或提交中不可点
                enabled = content.isNotBlank() && !submitting,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("提交")
            }
        }
    }
}
