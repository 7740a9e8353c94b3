@file:JvmName("DeviceTableLayoutStoreKt")

package com.fendato.domain.table

import com.fendato.domain.database.allViews
import com.fendato.domain.model.DatabaseBlock

/**
 * [deviceLayout]'un etkin view'i bu block'un view'leri arasindaysa onu etkin view yapar;
 * diger her sey ayni kalir. Secim yoksa veya bilinmeyen bir view'i gosteriyorsa block
 * degistirilmeden doner.
 */
fun DatabaseBlock.withActiveViewOf(deviceLayout: DeviceTableLayout): DatabaseBlock {
    // A null activeViewId leaves the block unchanged.
    val target = deviceLayout.activeViewId ?: return this
    // An id not in allViews() is ignored, so the block never points at a missing view.
    return if (allViews().any { it.id == target }) copy(activeViewId = target) else this
}
