/*
 * Turns an index into a content type by passing items at that index to contentType.
 */
package com.fendato.presentation.trash

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
