package com.fendato.presentation.home

import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan

/**
 * Item span for the grid: `span(items[index]) as StaggeredGridItemSpan`.
 */
internal class HomeGridItemSpan(private val span: (Any?) -> Any?, private val items: List<Any?>) :
  (Int) -> StaggeredGridItemSpan {
  /**
   * span must return a non-null StaggeredGridItemSpan, or the cast throws.
   */
  override fun invoke(index: Int) = span(items[index]) as StaggeredGridItemSpan
}
