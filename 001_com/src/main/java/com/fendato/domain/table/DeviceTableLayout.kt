package com.fendato.domain.table

import com.fendato.domain.model.DatabaseView
import kotlinx.serialization.Serializable

/**
 * Every field defaults to empty or null, so stored data lacking a field still decodes.
 */
@Serializable
data class DeviceTableLayout(
    val columnWidths: Map<String, Int> = emptyMap(),
    val freezesTitleColumnByViewId: Map<String, Boolean> = emptyMap(),
    val activeViewId: String? = null,
    val viewOrderIds: List<String> = emptyList()
) {
    // A per-view setting stored on this device overrides the view's own setting.
    fun freezesTitleColumn(view: DatabaseView): Boolean =
        freezesTitleColumnByViewId[view.id] ?: view.freezesTitleColumn
}
