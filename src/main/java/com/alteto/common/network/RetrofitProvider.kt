package com.alteto.common.network

import com.alteto.common.network.api.ActivityApi
import com.alteto.common.network.api.AggregateApi
import com.alteto.common.network.api.AppApi
import com.alteto.common.network.api.BookApi
import com.alteto.common.network.api.ExamApi
import com.alteto.common.network.api.ExtraApi
import com.alteto.common.network.api.GptGuideApi
import com.alteto.common.network.api.MaterialApi
import com.alteto.common.network.api.PaintApi
import com.alteto.common.network.api.PayApi
import com.alteto.common.network.api.StandaloneApi
import com.alteto.common.network.api.ThirdPartyApi
import com.alteto.common.network.api.UserApi
import com.alteto.common.network.api.XunfeiApi
import com.alteto.common.network.api.ZodiacApi
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API Base URL
 */
const val API_BASE_URL = "https://api.app.example/"

/**
 * Retrofit 单例工厂
 *
 * - 统一管理 OkHttpClient / Retrofit 实例
 * - 注入 HeaderInterceptor（app_check_token + api_platform）
 * - 读取超时 3 分钟
 *
 * 内部缓存的 Retrofit 实例在 headerProvider 变更时自动重置。
 */
object RetrofitProvider {

    /**
     * A response may stall up to 180 s between reads before failing. Connect and write limits are
     * 30 s and 60 s.
     */
    private const val CONNECT_TIMEOUT_SECONDS = 30L
    private const val READ_TIMEOUT_SECONDS = 180L   // 3 分钟
    private const val WRITE_TIMEOUT_SECONDS = 60L

    /**
     * Volatile so the unsynchronized first read in the retrofit getter sees a fully built instance
     * published by another thread.
     */
    @Volatile
    private var _retrofit: Retrofit? = null

    /**
     * Header 提供者。设置后清除缓存的 Retrofit 实例，下次获取时重建。
     */
    @Volatile
    var headerProvider: ApiHeaderProvider? = null
        set(value) {
            // Only the cached Retrofit is dropped. API proxies already obtained keep the old
            // client, whose HeaderInterceptor captured the previous provider. The lock waits for a
            // build in progress, so an instance built with the old provider isn't cached after it.
            synchronized(this) {
                field = value
                // 清除缓存，下次获取时重建（确保新 Header 生效）
                _retrofit = null
            }
        }

    /**
     * 获取 Retrofit 实例，未创建时使用当前 headerProvider 创建。
     */
    val retrofit: Retrofit
        get() = _retrofit ?: synchronized(this) {
            // Checked again inside the lock so two threads that both passed the first null check
            // build only one instance.
            _retrofit ?: createRetrofit().also { _retrofit = it }
        }

    private fun createRetrofit(): Retrofit {
        // Interceptors run in the order they are added, so headers are attached before the logger
        // sees the request.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(headerProvider))
            .addInterceptor(ApiLoggingInterceptor())
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .build()

        // Retrofit requires the base URL to end with "/"; relative endpoint paths resolve against
        // it.
        // The system property sbti.server.url, when set, points the client at another server.
        return Retrofit.Builder()
            .baseUrl(System.getProperty("sbti.server.url") ?: API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * 创建指定接口的代理实例
     *
     * ```
     * val userApi = RetrofitProvider.create<UserApi>()
     * ```
     */
    inline fun <reified T : Any> create(): T = retrofit.create(T::class.java)

    /**
     * Each call makes a new proxy from the current Retrofit. A caller holding one keeps its
     * headers after headerProvider changes.
     */
    val userApi: UserApi get() = retrofit.create(UserApi::class.java)

    val appApi: AppApi get() = retrofit.create(AppApi::class.java)

    fun getPayApi(): PayApi = retrofit.create(PayApi::class.java)

    fun getMaterialApi(): MaterialApi = retrofit.create(MaterialApi::class.java)

    fun getActivityApi(): ActivityApi = retrofit.create(ActivityApi::class.java)

    fun getBookApi(): BookApi = retrofit.create(BookApi::class.java)

    fun getExamApi(): ExamApi = retrofit.create(ExamApi::class.java)

    fun getExtraApi(): ExtraApi = retrofit.create(ExtraApi::class.java)

    fun getAggregateApi(): AggregateApi = retrofit.create(AggregateApi::class.java)

    fun getXunfeiApi(): XunfeiApi = retrofit.create(XunfeiApi::class.java)

    fun getThirdPartyApi(): ThirdPartyApi = retrofit.create(ThirdPartyApi::class.java)

    fun getStandaloneApi(): StandaloneApi = retrofit.create(StandaloneApi::class.java)

    fun getPaintApi(): PaintApi = retrofit.create(PaintApi::class.java)

    fun getGptGuideApi(): GptGuideApi = retrofit.create(GptGuideApi::class.java)

    fun getZodiacApi(): ZodiacApi = retrofit.create(ZodiacApi::class.java)
}
