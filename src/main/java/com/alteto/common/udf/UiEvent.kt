package com.alteto.common.udf

/**
 * UI 事件（用户操作/生命周期），UI 单向发给 ViewModel。
 */
interface UiEvent
