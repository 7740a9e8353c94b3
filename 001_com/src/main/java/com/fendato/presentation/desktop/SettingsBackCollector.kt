/*
 * Forwards each emitted Unit to goBackFromSettingsSubPage on the held split state.
 */
package com.fendato.presentation.desktop

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsBackCollector(
    private val detail: DesktopSplitState,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        goBackFromSettingsSubPage(detail)
    }
}
