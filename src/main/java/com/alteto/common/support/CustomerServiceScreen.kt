/*
 * Shows a support screen that fetches customer-service data from the backend and displays its
 * WeChat QR image from a URL. Three remembered states (loading, the response data and an error
 * message) drive both the request and the rendering. A LaunchedEffect keyed on loading runs the
 * request, and the layout chooses between a spinner, an error with a retry button, the QR image or
 * a placeholder. Retrying works by setting loading back to true, which relaunches the effect.
 */
package com.alteto.common.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.alteto.common.CommonRuntime
import com.alteto.common.network.toPartBody
import com.alteto.common.network.RetrofitProvider
import com.alteto.common.network.dto.resp.CustomerServiceData
import com.alteto.common.ui.CommonTopBar

/**
 * 联系客服页面：展示客服微信二维码
 *
 * 流程：
 * - 自动从后端获取客服信息
 * - wx_qr 存储含有二维码的图片 URL，直接显示为图片
 * - 支持“截图后微信扫一扫添加”提示文字
 */
@Composable
fun CustomerServiceScreen(onBack: () -> Unit) {
    // Starts true so that the first composition immediately triggers the fetch in the
    // LaunchedEffect below.
    var loading by remember { mutableStateOf(true) }
    var customerServiceData by remember { mutableStateOf<CustomerServiceData?>(null) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // 发起客服信息请求
    LaunchedEffect(loading) {
        // Setting loading to false in the finally block changes the key and restarts this effect,
        // so the guard stops that restart from sending a second request.
        if (!loading) return@LaunchedEffect
        try {
            // The configured app code is the only input sent to the endpoint, and it is wrapped as
            // a request part.
            val body = CommonRuntime.config.appCode.toPartBody()
            val res = RetrofitProvider.appApi.getSysCustomerService(body)
            if (res.isSuccess) {
                // A successful response may still carry null data, and the layout then falls
                // through to the "no QR" placeholder.
                customerServiceData = res.data
            } else {
                // The server message is preferred, with a fixed text used when msg is null.
                errorMessage = res.msg ?: "获取客服信息失败"
            }
        } catch (e: Exception) {
            // Thrown failures from the request or the part conversion land here, and the exception
            // message is used when there is one.
            errorMessage = e.message ?: "网络请求出错"
        } finally {
            // Runs on success, failure and exception alike, so the spinner is always replaced by a
            // result or an error.
            loading = false
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        CommonTopBar(title = "联系客服", onBack = onBack)
        HorizontalDivider()

        // 主内容区域，使用 Box 以便在单区域内居中图片或提示
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter
        ) {
            // Loading is checked first, so a retry shows the spinner even while older data or an
            // error is still held.
            if (loading) {
                // 加载中状态
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            } else if (errorMessage != null) {
                // 异常状态
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = errorMessage ?: "",
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        // Clearing the error and setting loading to true changes the effect key,
                        // which reruns the fetch.
                        TextButton(onClick = {
                            errorMessage = null
                            loading = true
                        }) {
                            Text("重新获取客服信息")
                        }
                    }
                }
            } else {
                // 二维码渲染：直接根据后端的 wx_qr url 展示二维码图片
                val qrUrl = customerServiceData?.wxQr
                
                // Both a null response and an empty wxQr string lead to the placeholder branch
                // rather than an empty image.
                if (!qrUrl.isNullOrEmpty()) {
                    // Unlike the centred states, this block is pinned to the top with an 80 dp
                    // offset because the outer Box aligns it to TopCenter.
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.padding(top = 80.dp)
                    ) {
                        // 二维码图片
                        AsyncImage(
                            model = qrUrl,
                            contentDescription = "客服微信二维码",
                            modifier = Modifier
                                .size(280.dp)
                                .clip(RoundedCornerShape(12.dp))
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = "截图后微信扫一扫添加",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 14.sp
                        )
                    }
                } else {
                    // 无二维码兜底
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // This placeholder is reached only when the request succeeded but yielded
                        // no usable QR URL.
                        Text(
                            text = "暂无客服二维码信息",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }
}
