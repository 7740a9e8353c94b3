package com.fendato.domain.table

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.serialization.json.Json

/**
 * "Per-device, per-database" table layout'larin tek kapisi. Sutun genislikleri, view basina
 * ilk-sutun-donma durumu, etkin view ve view sirasi database block'un `content`'ine degil,
 * block basina JSON olarak [SettingsManager]'a yazilir.
 *
 * - [layoutOf] - tek bir block icin Flow; yalnizca o block degistiginde yeniden yayinlar.
 * - [setColumnWidth] / [setFreezesTitleColumn] / [setActiveViewId] / [setViewOrder] -
 *   block basina tek veri yapisini gunceller ve kaydeder.
 * - [currentLayoutOf] - ayni degerin tek seferlik okunusu.
 */
class DeviceTableLayoutStore(
    private val settingsManager: SettingsManager,
) {

    /**
     * Unknown keys are skipped, so saved JSON that has fields this layout class lacks still
     * decodes instead of falling back to defaults.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A block id present as a key means its saved layout was already read, so settings are read at
     * most once per block for this store.
     */
    private val layoutsByBlockId = MutableStateFlow<Map<String, DeviceTableLayout>>(emptyMap())

    /**
     * Su anki [DeviceTableLayout]'u stream'e bakmadan, tek seferlik okur
     * (kaydedilmis hic degisiklik yoksa varsayilanlari verir).
     */
    fun currentLayoutOf(blockId: String): DeviceTableLayout {
        loadIfNeeded(blockId)
        return layoutsByBlockId.value[blockId] ?: DeviceTableLayout()
    }

    /**
     * Canli, bu cihaza ozel [DeviceTableLayout]'u yayinlar (kaydedilmis hic degisiklik yoksa
     * varsayilanlari verir).
     */
    fun layoutOf(blockId: String): Flow<DeviceTableLayout> {
        // Loading before subscribing makes the first emission the saved layout rather than the
        // defaults.
        loadIfNeeded(blockId)
        return layoutsByBlockId
            .map { it[blockId] ?: DeviceTableLayout() }
            .distinctUntilChanged()
    }

    /**
     * [blockId] block'unun bu cihazdaki [columnKey] sutunu icin [width] genisligini kaydet.
     */
    fun setColumnWidth(blockId: String, columnKey: String, width: Int) =
        change(blockId) { it.copy(columnWidths = it.columnWidths + (columnKey to width)) }

    /**
     * [viewId]'nin bu cihazdaki ilk-sutun-donma durumunu degistir.
     */
    fun setFreezesTitleColumn(blockId: String, viewId: String, freezes: Boolean) =
        change(blockId) {
            it.copy(freezesTitleColumnByViewId = it.freezesTitleColumnByViewId + (viewId to freezes))
        }

    fun setActiveViewId(blockId: String, viewId: String) =
        change(blockId) { it.copy(activeViewId = viewId) }

    /**
     * [viewIds]'yi bu cihazdaki view sirasi olarak kaydet; giris filtrelenmez.
     */
    fun setViewOrder(blockId: String, viewIds: List<String>) =
        change(blockId) { it.copy(viewOrderIds = viewIds) }

    private fun change(blockId: String, transform: (DeviceTableLayout) -> DeviceTableLayout) {
        loadIfNeeded(blockId)
        // updateAndGet may run the lambda more than once under contention, so transform must stay
        // free of side effects.
        val updatedLayouts = layoutsByBlockId.updateAndGet { current ->
            val layout = current[blockId] ?: DeviceTableLayout()
            current + (blockId to transform(layout))
        }
        // Kaydedilen deger, atomik guncellemenin urettigi degerin aynisidir.
        settingsManager.saveTableLayoutJson(
            blockId,
            json.encodeToString(
                DeviceTableLayout.serializer(),
                updatedLayouts.getValue(blockId),
            ),
        )
    }

    private fun loadIfNeeded(blockId: String) {
        // Fast path: skip the settings read once the block is cached.
        if (blockId in layoutsByBlockId.value) return
        // Okunamayan veya bozuk JSON varsayilan layout'a duser.
        val saved = settingsManager.getTableLayoutJson(blockId)?.let {
            try {
                json.decodeFromString(DeviceTableLayout.serializer(), it)
            } catch (e: Exception) {
                null
            }
        } ?: DeviceTableLayout()
        // Checked again inside update because another caller may have loaded or changed this block
        // since the check above; their value is kept, not overwritten.
        layoutsByBlockId.update { current ->
            if (blockId in current) current else current + (blockId to saved)
        }
    }
}
