/*
 * Error codes, each paired with the MSG_ constant of the same suffix; the ranges are -10000s for
 * argument and state checks, -20000s for cloud strategy, -30000s for the engine and reward flow,
 * and -40000s for view rendering.
 */
package com.example.adsdk.constant

object AdError {


    const val ERROR_SDK_NOT_INITIALIZED = -10000
    const val MSG_SDK_NOT_INITIALIZED = "广告 SDK 尚未完成初始化，无法展示广告"

    const val ERROR_APP_ID_EMPTY = -10001
    const val MSG_APP_ID_EMPTY = "初始化失败：AppID 参数非法或为空"

    const val ERROR_CODE_ID_EMPTY = -10002
    const val MSG_CODE_ID_EMPTY = "展示失败：广告位 ID 参数非法或为空"

    const val ERROR_CONTAINER_NULL = -10003
    const val MSG_CONTAINER_NULL = "展示失败：广告展示容器 (ViewGroup) 不能为空"

    const val ERROR_ACTIVITY_DESTROYED = -10004
    const val MSG_ACTIVITY_DESTROYED = "展示失败：当前 Activity 上下文已销毁或正在关闭"

    const val ERROR_STRATEGY_DISABLED = -20001
    const val MSG_STRATEGY_DISABLED = "云端策略拦截：当前广告位已被云端配置关闭展示"



    // 底层 GroMore SDK 初始化失败
    const val ERROR_ENGINE_INIT_FAILED = -30001
    const val MSG_ENGINE_INIT_FAILED = "底层广告聚合引擎启动失败"

    // 引擎加载超时
    const val ERROR_ENGINE_TIMEOUT = -30002
    const val MSG_ENGINE_TIMEOUT = "底层 GroMore 广告源加载超时"

    // 引擎加载失败
    const val ERROR_ENGINE_LOAD_FAILED = -30003
    const val MSG_ENGINE_LOAD_FAILED = "底层 GroMore 广告源填充失败 (No Ad Fill)"

    // 引擎渲染失败
    const val ERROR_ENGINE_RENDER_FAILED = -30004
    const val MSG_ENGINE_RENDER_FAILED = "底层 GroMore 广告渲染失败"


    /**
     * This code and -30006 sit in the engine range but cover a busy reward ad and an unmet reward.
     */
    const val ERROR_REWARD_AD_BUSY = -30005
    const val MSG_REWARD_AD_BUSY = "激励视频广告正在加载或展示中，请勿重复请求"

    const val ERROR_REWARD_NOT_VALID = -30006
    const val MSG_REWARD_NOT_VALID = "激励视频奖励未达成或验证失败"


    /**
     * Per its message, this covers an exception thrown while placing the splash view into its
     * container.
     */
    const val ERROR_RENDER_VIEW_EXCEPTION = -40001
    const val MSG_RENDER_VIEW_EXCEPTION = "展示失败：开屏 View 渲染填充容器时抛出异常"
}
