/*
 * Turns each emitted set of strings into its visible overview sections and passes that list
 * downstream.
 */
package com.fendato.presentation.home

import com.fendato.presentation.home.overview.OverviewSection
import com.fendato.presentation.home.overview.visibleOverviewSections
import kotlinx.coroutines.flow.FlowCollector

internal class VisibleSectionsCollector(private val downstream: FlowCollector<List<OverviewSection>>) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // The conversion runs once per emission, so each upstream set produces exactly one list
        // downstream.
        downstream.emit(value.visibleOverviewSections())
    }
}
