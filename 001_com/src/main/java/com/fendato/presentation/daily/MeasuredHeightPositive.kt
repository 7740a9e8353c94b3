/*
 * True only for heights above zero; zero or negative gives false.
 */
package com.fendato.presentation.daily

private suspend fun measuredHeightPositive(h: Int): Boolean =
    h > 0
