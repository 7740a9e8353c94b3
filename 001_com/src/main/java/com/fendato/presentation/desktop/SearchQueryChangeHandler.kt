/*
 * Forwards each query string to onQueryChange on the receiver cast to SearchViewModel; the
 * reference is described with arity 1 and a signature taking one String.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.search.SearchViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [SearchViewModel.onQueryChange]. */
internal class SearchQueryChangeHandler(
    receiver: Any?,
) : FunctionReferenceImpl(1, receiver, SearchViewModel::class.java, "onQueryChange", "onQueryChange(Ljava/lang/String;)V", 0), Function1<String, Unit> {
override fun invoke(query: String) {
    (this.receiver as SearchViewModel).onQueryChange(query)
}
}
