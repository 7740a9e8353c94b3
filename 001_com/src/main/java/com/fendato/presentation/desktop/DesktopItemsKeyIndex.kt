/*
 * Wraps a per-item key function so it can be looked up by list index over a fixed list.
 */
package com.fendato.presentation.desktop

private class DesktopItemsKeyIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
