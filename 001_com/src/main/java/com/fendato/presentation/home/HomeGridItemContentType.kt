package com.fendato.presentation.home

/**
 * Default content type for the grid items: always `null`.
 */
internal class HomeGridItemContentType(private val items: List<Any?>) : (Int) -> Any? {
  override fun invoke(index: Int): Any? {
    // The lookup keeps the bounds check; every item shares content type null.
    items[index]
    return null
  }
}
