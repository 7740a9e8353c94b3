/*
 * Reports whether a count is exactly zero; a negative count returns false.
 */
package com.fendato.presentation

private fun isZeroCount(count: Int) = count == 0
