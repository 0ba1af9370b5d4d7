package com.valmelio.sbtimbti.ui.result

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ResultSaveAction(
    private val onSave: () -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    /**
     * Saves first, then shows the snackbar in a launched coroutine, because showSnackbar suspends
     * until dismissed.
     * The save runs at once; the snackbar is only queued in scope, so it is dropped if scope is
     * already cancelled.
     */
    override fun invoke() {
        onSave()
        scope.launch {
            snackbarHostState.showSnackbar("已保存到档案")
        }
    }
}
