/*
 * Reports whether a count is above zero; zero and negatives give false.
 */
package com.fendato.presentation.home

@Suppress("FunctionName")
internal class HomeScreenPositiveCount {
    suspend operator fun invoke(n: Int): Boolean = n > 0
}
