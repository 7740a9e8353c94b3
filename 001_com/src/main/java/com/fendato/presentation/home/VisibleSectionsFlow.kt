package com.fendato.presentation.home

import com.fendato.presentation.home.overview.OverviewSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the upstream flow to the overview sections of the home screen.
class VisibleSectionsFlow(private val flow: Flow<Set<String>>) : Flow<List<OverviewSection>> {
    /**
     * Cold: each collect call starts a new upstream collection through a fresh
     * VisibleSectionsCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<OverviewSection>>) { flow.collect(VisibleSectionsCollector(collector)) }
}
