/*
 * Wraps an (index, item) span lambda as an index-only function, so each staggered-grid cell's span
 * is chosen from items[index].
 */
package com.fendato.presentation.home

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

internal class HomeScreenItemSpan(
    private val span: (Int, Any?) -> StaggeredGridItemSpan,
    private val items: List<Any?>
) : (Int) -> StaggeredGridItemSpan {
    override fun invoke(index: Int): StaggeredGridItemSpan {
        val item = items[index]
        return span.invoke(index, item)
    }
}
