/*
 * Pairs a load result with a retry callback that the caller supplies.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

class LiveTmdbLoadState<T>(
    val load: LiveTmdbLoad<T>,
    val retry: () -> Unit,
)
