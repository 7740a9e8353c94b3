/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.fendato.presentation.home

@Suppress("FunctionName")
object BreadcrumbTrailDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
