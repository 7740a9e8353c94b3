/*
 * The stored receiver is cast to SearchViewModel on every call, so a receiver of another type
 * makes invoke throw ClassCastException instead of refreshing.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.search.SearchViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [SearchViewModel.refreshResults]. */
internal class RefreshSearchResultsSecond(
    receiver: Any?,
) : FunctionReferenceImpl(0, receiver, SearchViewModel::class.java, "refreshResults", "refreshResults()V", 0), Function0<Unit> {
override fun invoke() {
    (this.receiver as SearchViewModel).refreshResults()
}
}
