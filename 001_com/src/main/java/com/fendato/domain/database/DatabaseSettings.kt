package com.fendato.domain.database

import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseSettingTime

/**
 * One shared setting of a database block, stored under [name] in [DatabaseBlock.settingTimes]
 * with the time it last changed. [copyFrom] gives the first block with this setting taken from
 * the second.
 */
internal class DatabaseSetting(
    val name: String,
    val read: (DatabaseBlock) -> Any?,
    val copyFrom: (DatabaseBlock, DatabaseBlock) -> DatabaseBlock,
)

/** Every setting the blocks showing one database share; the block's own fields are not here. */
internal val databaseSettings = listOf(
    DatabaseSetting("title", { it.title }) { to, from -> to.copy(title = from.title) },
    DatabaseSetting("columns", { it.columns }) { to, from -> to.copy(columns = from.columns) },
    DatabaseSetting("notesColumnAfterKey", { it.notesColumnAfterKey }) { to, from -> to.copy(notesColumnAfterKey = from.notesColumnAfterKey) },
    DatabaseSetting("customProperties", { it.customProperties }) { to, from -> to.copy(customProperties = from.customProperties) },
    DatabaseSetting("columnWidths", { it.columnWidths }) { to, from -> to.copy(columnWidths = from.columnWidths) },
    DatabaseSetting("defaultTemplateId", { it.defaultTemplateId }) { to, from -> to.copy(defaultTemplateId = from.defaultTemplateId) },
    DatabaseSetting("calculations", { it.calculations }) { to, from -> to.copy(calculations = from.calculations) },
    DatabaseSetting("formulas", { it.formulas }) { to, from -> to.copy(formulas = from.formulas) },
    DatabaseSetting("numberFormats", { it.numberFormats }) { to, from -> to.copy(numberFormats = from.numberFormats) },
    DatabaseSetting("colorRules", { it.colorRules }) { to, from -> to.copy(colorRules = from.colorRules) },
    DatabaseSetting("repeatingTemplates", { it.repeatingTemplates }) { to, from -> to.copy(repeatingTemplates = from.repeatingTemplates) },
    DatabaseSetting("isLocked", { it.isLocked }) { to, from -> to.copy(isLocked = from.isLocked) },
    DatabaseSetting("showsRowCount", { it.showsRowCount }) { to, from -> to.copy(showsRowCount = from.showsRowCount) },
    DatabaseSetting("views", { it.views }) { to, from -> to.copy(views = from.views) },
    DatabaseSetting("activeViewId", { it.activeViewId }) { to, from -> to.copy(activeViewId = from.activeViewId) },
    DatabaseSetting("cellStyles", { it.cellStyles }) { to, from -> to.copy(cellStyles = from.cellStyles) },
    DatabaseSetting("rowStyles", { it.rowStyles }) { to, from -> to.copy(rowStyles = from.rowStyles) },
    DatabaseSetting("columnStyles", { it.columnStyles }) { to, from -> to.copy(columnStyles = from.columnStyles) },
)

/** This block with [settings] taken from [source] and stamped with [now]. */
internal fun DatabaseBlock.withSettingsFrom(
    source: DatabaseBlock,
    settings: List<DatabaseSetting>,
    now: Long,
): DatabaseBlock = settings
    .filter { it.read(this) != it.read(source) }
    .fold(this) { block, setting ->
        setting.copyFrom(block, source).let {
            it.copy(settingTimes = it.settingTimes + (setting.name to DatabaseSettingTime(updatedAt = now)))
        }
    }

/**
 * The [saved] settings with every setting the [live] block changed taken over and stamped with
 * [now]. Returns [saved] itself when nothing differs.
 */
fun withEditsFrom(saved: DatabaseBlock, live: DatabaseBlock, now: Long): DatabaseBlock =
    saved.withSettingsFrom(live, databaseSettings, now)

/**
 * Merges two versions of one database block setting by setting: each setting comes from the
 * version that changed it last, ties going to [primary]. Everything else is [primary]'s.
 */
fun mergeDatabaseBlocks(primary: DatabaseBlock, secondary: DatabaseBlock): DatabaseBlock =
    databaseSettings.fold(primary) { merged, setting ->
        val primaryTime = primary.settingTimes[setting.name]?.updatedAt ?: 0L
        val secondaryTime = secondary.settingTimes[setting.name] ?: return@fold merged
        if (secondaryTime.updatedAt <= primaryTime) return@fold merged
        setting.copyFrom(merged, secondary).let {
            it.copy(settingTimes = it.settingTimes + (setting.name to secondaryTime))
        }
    }
