/*
 * A second callback that does nothing when it is invoked.
 */
package com.fendato.presentation.home

@Suppress("FunctionName")
internal object HomeGridNoOpSecond : () -> Unit {
    override fun invoke() {}
}
