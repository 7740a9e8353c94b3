package com.fendato.presentation.daily

import kotlinx.coroutines.CoroutineScope

/**
 * Asks the view model to prefetch the page's date if needed.
 */
internal class PageDatePrefetcher(
    private val viewModel: DailyEditorViewModel,
    private val pageDateString: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Whether a fetch is needed is decided by the view model, not here.
        viewModel.prefetchDateIfNeeded(pageDateString)
    }
}
