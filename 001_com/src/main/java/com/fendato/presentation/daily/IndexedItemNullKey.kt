/*
 * Yields null for any index; an out-of-range index still throws.
 */
package com.fendato.presentation.daily

private class IndexedItemNullKey(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
