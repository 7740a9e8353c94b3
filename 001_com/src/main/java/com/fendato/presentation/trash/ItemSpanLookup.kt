/*
 * Adapts a per-item span function to the index-based form a lazy grid takes, resolving each index
 * to its entry in items.
 */
package com.fendato.presentation.trash

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemSpanLookup(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The span scope is passed through unchanged, and an index outside items throws.
     */
    override fun invoke(spanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(spanScope, items.get(index))
    }
}
