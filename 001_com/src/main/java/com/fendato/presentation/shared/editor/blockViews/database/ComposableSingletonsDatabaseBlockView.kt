package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable

/** Shared empty composable lambdas used by the database block view. */
internal object ComposableSingletonsDatabaseBlockView {
    /**
     * Empty content, held in this object so every use shares one instance.
     */
    internal val `lambda$1635557858`: @Composable () -> Unit = {}

    internal val `lambda$_522042833`: @Composable () -> Unit = {}
}
