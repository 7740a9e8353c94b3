/*
 * On each emission, opens the sidebar and then asks for focus on its search field. It toggles the
 * sidebar only when it is hidden, so a visible sidebar stays open.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

internal class SidebarRevealCollector(
    private val onToggleSidebar: () -> Unit,
    private val isSidebarVisibleNow: State<Boolean>,
    private val shouldFocusSearchField: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        if (!isSidebarVisibleNow.value) {
            onToggleSidebar()
        }
        shouldFocusSearchField.value = true
    }
}
