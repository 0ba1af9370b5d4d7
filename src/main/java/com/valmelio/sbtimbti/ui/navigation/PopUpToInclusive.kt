/*
 * Configures a popUpTo so the target destination itself is popped too.
 */
package com.valmelio.sbtimbti.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
