/*
 * Turns a per-item content-type function into one taking an index into items.
 */
package com.fendato.presentation.settings

private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
