/*
 * Adapts an (index, item) key lambda to index-only form, passing both from items.
 */
package com.fendato.presentation.home

internal class HomeScreenItemKeyed(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(index, item)
    }
}
