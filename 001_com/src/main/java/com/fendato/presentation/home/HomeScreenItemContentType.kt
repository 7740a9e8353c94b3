/*
 * Turns an item-based content-type lambda into an index-based one by fetching items[index] first.
 */
package com.fendato.presentation.home

internal class HomeScreenItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
