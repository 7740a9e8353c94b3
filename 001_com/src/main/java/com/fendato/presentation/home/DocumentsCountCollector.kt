/*
 * Writes every emitted count straight into the home view model's documents count holder.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.flow.FlowCollector

internal class DocumentsCountCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._documentsCount.value = value
    }
}
