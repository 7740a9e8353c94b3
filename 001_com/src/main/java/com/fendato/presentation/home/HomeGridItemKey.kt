package com.fendato.presentation.home

/**
 * Item key for the grid: `key(items[index])`.
 */
internal class HomeGridItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  /**
   * key receives the element, not the index; out-of-range indices throw.
   */
  override fun invoke(index: Int): Any? = key(items[index])
}
