/*
 * Maps an index to a key by passing index and item to key.
 */
package com.fendato.presentation.daily

private class IndexedItemKey(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(index, item)
    }
}
