/*
 * Turns an index into a key by passing items at that index to key.
 */
package com.fendato.presentation.trash

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items.get(index))
    }
}
