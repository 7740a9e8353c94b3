/*
 * Turns an item-based key lambda into an index-based one that reads items[index].
 */
package com.fendato.presentation.home

internal class HomeScreenItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key.invoke(item)
    }
}
