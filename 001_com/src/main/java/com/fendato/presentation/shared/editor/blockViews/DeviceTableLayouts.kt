/*
 * Gives a composable this device's stored table layout for one block and keeps it current as the
 * store emits changes.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.fendato.domain.table.DeviceTableLayout
import com.fendato.domain.table.DeviceTableLayoutStore
import org.koin.compose.koinInject

/** This device's live table layout of block [blockId]. */
@Composable
fun rememberDeviceTableLayout(blockId: String): DeviceTableLayout {
    val store = koinInject<DeviceTableLayoutStore>()
    // The remembered flow is keyed on store and block, and the store's current layout seeds the
    // first frame.
    val layout by remember(store, blockId) { store.layoutOf(blockId) }.collectAsState(store.currentLayoutOf(blockId))
    return layout
}
