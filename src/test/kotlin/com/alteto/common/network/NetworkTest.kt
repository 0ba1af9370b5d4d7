/*
 * Tests the network layer against an HttpServer started on a free local port before each test. The
 * server's handler records the two auth headers of each request and answers with the current
 * status and reply. Those fields are changed between calls to simulate failures. The
 * sbti.server.url property is pointed at the server and then restored afterwards. Reassigning
 * headerProvider to itself is what makes RetrofitProvider pick up the changed URL.
 */
package com.alteto.common.network

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alteto.common.auth.LoginManager
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Call
import retrofit2.http.GET

/** Headers, executeOrThrow / getDataOrThrow, ApiErrorHandler, multipart helpers. */
@RunWith(AndroidJUnit4::class)
class NetworkTest {
    interface TestApi {
        @GET("result")
        fun result(): Call<ApiResult<String>>
    }

    /**
     * One "token|platform" entry per request, appended on the server's handler thread.
     */
    private val seenHeaders = mutableListOf<String>()
    @Volatile private var status = 200
    @Volatile private var reply = """{"code":200,"msg":"ok","data":"payload"}"""
    private lateinit var server: HttpServer
    private var savedUrl: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, which is then read back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                seenHeaders += ex.requestHeaders.getFirst("app_check_token") + "|" + ex.requestHeaders.getFirst("api_platform")
                val bytes = reply.toByteArray()
                ex.sendResponseHeaders(status, bytes.size.toLong())
                ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        savedUrl = System.getProperty("sbti.server.url")
        System.setProperty("sbti.server.url", "http://127.0.0.1:${server.address.port}/")
        RetrofitProvider.headerProvider = RetrofitProvider.headerProvider // rebuild with the new URL
    }

    @After
    fun stopServer() {
        server.stop(0)
        // Puts back the URL used by the other tests, or removes the property if it was unset
        // before.
        savedUrl?.let { System.setProperty("sbti.server.url", it) } ?: System.clearProperty("sbti.server.url")
        RetrofitProvider.headerProvider = RetrofitProvider.headerProvider
    }

    @Test
    fun headers_dailyDefaultsThenNewProvider() = runBlocking {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ar")) // digits of its own; the server's date has Latin ones
        try {
            RetrofitProvider.create<TestApi>().result().executeOrThrow()
        } finally {
            Locale.setDefault(locale)
        }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // The default token is the MD5 of a fixed salt followed by today's date in yyyy-MM-dd with
        // Latin digits, so the check holds even under the Arabic default locale.
        assertEquals(Md5Utils.hash("YOUR_APP_CHECK_SALT$today") + "|android", seenHeaders.last())

        RetrofitProvider.headerProvider = object : ApiHeaderProvider {
            override val appCheckToken = "t1"
            override val apiPlatform = "harmony"
        }
        // A new provider takes effect on the next created API without restarting anything.
        RetrofitProvider.create<TestApi>().result().executeOrThrow()
        assertEquals("t1|harmony", seenHeaders.last())
    }

    @Test
    fun executeOrThrow_andGetDataOrThrow_turnFailuresIntoApiException() = runBlocking {
        val api = RetrofitProvider.create<TestApi>()
        assertEquals("payload", api.result().executeOrThrow())
        reply = """{"code":500,"msg":null,"data":null}"""
        // HTTP 200 with a body code of 500 still throws; the null msg becomes "unknown error".
        var e = runCatching { api.result().executeOrThrow() }.exceptionOrNull() as ApiException
        assertEquals(500, e.code)
        assertEquals("unknown error", e.message)
        status = 404
        e = runCatching { api.result().executeOrThrow() }.exceptionOrNull() as ApiException
        // An HTTP-level failure such as 404 gives code -1, whatever the body says.
        assertEquals(-1, e.code)

        assertEquals("d", ApiResult(200, "ok", "d").getDataOrThrow())
        // Any code other than 200 throws, even when data is present.
        e = runCatching { ApiResult(205, "未登录", "d").getDataOrThrow() }.exceptionOrNull() as ApiException
        assertEquals(205, e.code)
    }

    @Test
    fun apiErrorHandler_toastsAnd205ClearsToken() {
        LoginManager.updateToken("token")
        // 205 shows the unauthorized toast and clears the token, so the session ends.
        ApiErrorHandler.handle(205, "x")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApiErrorHandler.MSG_UNAUTHORIZED, ShadowToast.getTextOfLatestToast())
        assertFalse(LoginManager.isLoggedIn)
        // A blank message falls back to MSG_DEFAULT_ERROR, while a non-blank one is shown as it
        // is.
        ApiErrorHandler.handle(500, "  ")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApiErrorHandler.MSG_DEFAULT_ERROR, ShadowToast.getTextOfLatestToast())
        ApiErrorHandler.handle(500, "服务器繁忙")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun partMapOf_buildsUtf8TextParts() {
        val part = partMapOf("content" to "中文 反馈")["content"]!!
        // Each value becomes a plain-text UTF-8 body, so the Chinese text survives the write and
        // read.
        assertEquals("text/plain; charset=utf-8", part.contentType().toString())
        assertEquals("中文 反馈", Buffer().also(part::writeTo).readUtf8())
    }
}
