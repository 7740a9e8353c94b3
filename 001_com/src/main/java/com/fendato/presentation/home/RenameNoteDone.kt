/*
 * Invokes the given callback once and does nothing else before returning.
 */
package com.fendato.presentation.home

suspend fun renameNoteDone(
    onDone: () -> Unit,
) {
    onDone()
}
