/*
 * State lives in a StateFlow that gives collectors the latest value, while effects go on a
 * SharedFlow that replays nothing.
 */
package com.alteto.common.udf

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 单向数据流（UDF）基类：
 * 子 ViewModel 只需定义 State/Event/Effect 类型，通过 [handleEvent] 处理事件，
 * 通过 [reduce] 更新 State，通过 [emitEffect] 抛一次性副作用给 UI。
 */
abstract class UdfViewModel<S : UiState, E : UiEvent, F : UiEffect>(initialState: S) : ViewModel() {

    private val _state = MutableStateFlow(initialState)
    val state: StateFlow<S> = _state.asStateFlow()

    /**
     * With no replay, an effect emitted while nothing collects is lost; the one buffer slot lets
     * tryEmit succeed while a collector is still busy.
     */
    private val _effects = MutableSharedFlow<F>(extraBufferCapacity = 1)
    val effects: SharedFlow<F> = _effects.asSharedFlow()

    /** UI 调用入口：分发事件 */
    fun onEvent(event: E) = handleEvent(event)

    /** 子类实现：根据事件更新状态/触发副作用 */
    protected abstract fun handleEvent(event: E)

    /** 用新状态替换当前状态（基于旧值计算） */
    protected fun reduce(reducer: S.() -> S) {
        // update reruns the reducer if state changed concurrently, so reducers must have no side
        // effects.
        _state.update { it.reducer() }
    }

    /** 发送一次性副作用（Toast、跳转等） */
    protected fun emitEffect(effect: F) {
        _effects.tryEmit(effect)
    }
}
