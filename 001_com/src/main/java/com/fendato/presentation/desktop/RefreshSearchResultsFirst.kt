/*
 * The arity 0 and signature handed to FunctionReferenceImpl describe the referenced method; invoke
 * casts the stored receiver to SearchViewModel and calls refreshResults on it.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.search.SearchViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [SearchViewModel.refreshResults]. */
internal class RefreshSearchResultsFirst(
    receiver: Any?,
) : FunctionReferenceImpl(0, receiver, SearchViewModel::class.java, "refreshResults", "refreshResults()V", 0), Function0<Unit> {
override fun invoke() {
    (this.receiver as SearchViewModel).refreshResults()
}
}
