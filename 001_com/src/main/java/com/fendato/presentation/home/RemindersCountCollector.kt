/*
 * Writes every emitted count straight into the home view model's reminders count holder.
 */
package com.fendato.presentation.home

import kotlinx.coroutines.flow.FlowCollector

internal class RemindersCountCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        viewModel._remindersCount.value = value
    }
}
