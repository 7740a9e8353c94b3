/*
 * Turns a per-item key function into one looking items up by index.
 */
package com.fendato.presentation.settings

private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
