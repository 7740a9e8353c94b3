/*
 * A content-type function that ignores its item and always returns null.
 */
package com.fendato.presentation.desktop

private object DesktopItemsNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
