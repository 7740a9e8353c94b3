/*
 * Forwards each Boolean that a collected flow emits to the header space's onContentScrolledChange,
 * in emission order.
 */
package com.fendato.presentation.shared.components

import kotlinx.coroutines.flow.FlowCollector

private class ContentScrolledCollector<T>(
    private val headerSpace: FendatoSheetHeaderSpace
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        headerSpace.onContentScrolledChange(value)
    }
}
