/*
 * Holds one empty RowScope composable lambda that callers can reuse as a no-op slot content.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by FendatoTextField.
internal object `ComposableSingletons$FendatoTextFieldKt` {

    /**
     * The annotation fixes the getter's JVM name.
     */
    @get:JvmName("getLambda\$_1161795071\$Fendato_shared")
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
