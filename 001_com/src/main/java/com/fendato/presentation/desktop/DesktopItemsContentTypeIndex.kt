/*
 * Wraps a per-item content-type function so it can be looked up by list index instead.
 */
package com.fendato.presentation.desktop

private class DesktopItemsContentTypeIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
