package com.alteto.common.udf

/**
 * UI 一次性副作用（Toast、导航等），不每次状态变化都重放。
 */
interface UiEffect
