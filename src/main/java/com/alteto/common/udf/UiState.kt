package com.alteto.common.udf

/**
 * 单向数据流（Unidirectional Data Flow）中的 UI 状态类型。
 * 每个业务域定义自己的 State 实现本接口即可。
 */
interface UiState
