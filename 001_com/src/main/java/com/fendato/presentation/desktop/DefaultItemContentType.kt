package com.fendato.presentation.desktop

/** Default content type for list items: always null. */
object DefaultItemContentType : Function1<Any?, Nothing?> {
/**
 * Every item gets the same null type, whatever its value.
 */
override fun invoke(it: Any?): Nothing? = null
}
