/*
 * Tests UdfViewModel with a counter. Each event goes to handleEvent, which either reduces the
 * state or emits a one-off effect. Effects reach only a collector that is active when they are
 * sent and are not replayed.
 */
package com.alteto.common.udf

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

/** Events reduce state and emit one-off effects. */
class UdfViewModelTest {
    data class CounterState(val count: Int = 0) : UiState
    enum class CounterEvent : UiEvent { Add, Submit }
    data class ShowToast(val text: String) : UiEffect

    /**
     * Add increments the count through reduce; Submit emits an effect with the count at the time
     * it is handled.
     */
    class CounterViewModel : UdfViewModel<CounterState, CounterEvent, ShowToast>(CounterState()) {
        override fun handleEvent(event: CounterEvent) = when (event) {
            CounterEvent.Add -> reduce { copy(count = count + 1) }
            CounterEvent.Submit -> emitEffect(ShowToast("count=${state.value.count}"))
        }
    }

    @Test
    fun eventsReduceState_effectsReachCollectorOnce() = runBlocking {
        val vm = CounterViewModel()
        val effects = mutableListOf<ShowToast>()
        // UNDISPATCHED starts collecting at once, before the events are sent, so no effect is
        // lost.
        val job = launch(start = CoroutineStart.UNDISPATCHED) { vm.effects.collect { effects += it } }
        vm.onEvent(CounterEvent.Add)
        vm.onEvent(CounterEvent.Add)
        vm.onEvent(CounterEvent.Submit)
        // Lets the collector run and take the pending effect before the asserts.
        yield()
        assertEquals(2, vm.state.value.count)
        assertEquals(listOf(ShowToast("count=2")), effects)
        job.cancel()

        // Not replayed: an effect sent while nobody collects is gone for a later collector.
        vm.onEvent(CounterEvent.Submit)
        val late = mutableListOf<ShowToast>()
        val lateJob = launch(start = CoroutineStart.UNDISPATCHED) { vm.effects.collect { late += it } }
        yield()
        // The effect sent with no collector never arrives, even after the late collector starts.
        assertEquals(emptyList<ShowToast>(), late)
        lateJob.cancel()
    }
}
