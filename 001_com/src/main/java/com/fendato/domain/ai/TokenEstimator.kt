/*
 * Approximates token count as characters divided by four, rounded up: 9 characters give 3.
 */
package com.fendato.domain.ai

import kotlin.math.ceil

object TokenEstimator {
    private const val CHARACTERS_PER_TOKEN = 4.0

    fun estimateTokens(text: String): Int {
        return ceil(text.length / CHARACTERS_PER_TOKEN).toInt()
    }
}
