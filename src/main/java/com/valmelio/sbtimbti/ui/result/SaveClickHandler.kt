package com.valmelio.sbtimbti.ui.result

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveClickHandler(
    private val onSave: () -> Unit,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
) : () -> Unit {
    /**
     * Saves first, then shows the snackbar in a launched coroutine, because showSnackbar suspends
     * until dismissed.
     */
    override fun invoke() {
        onSave()
        scope.launch {
            snackbarHostState.showSnackbar("已保存到档案")
        }
    }
}
