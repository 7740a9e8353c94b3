/*
 * Holds two empty RowScope composable lambdas and one empty BoxScope lambda, each a reusable no-op
 * slot content.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Shared composable lambdas used by FendatoTopHeaderBar.
internal object `ComposableSingletons$FendatoTopHeaderBarKt` {

    /**
     * Both RowScope lambdas do nothing; only their JVM getter names differ.
     */
    @get:JvmName("getLambda\$_671232673\$Fendato_shared")
    internal val emptyRowContent1: @Composable RowScope.() -> Unit = {}

    @get:JvmName("getLambda\$_967651521\$Fendato_shared")
    internal val emptyRowContent2: @Composable RowScope.() -> Unit = {}

    /**
     * The BoxScope receiver fits box slots, not row slots.
     */
    @get:JvmName("getLambda\$816870616\$Fendato_shared")
    internal val emptyBoxContent: @Composable BoxScope.() -> Unit = {}
}
