/*
 * A function that ignores its argument and always returns null.
 */
package com.fendato.presentation.calendar

internal object MonthEventNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
