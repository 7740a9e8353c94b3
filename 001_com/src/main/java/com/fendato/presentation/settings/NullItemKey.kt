/*
 * A function object that returns null for any item, including null.
 */
package com.fendato.presentation.settings

private object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
