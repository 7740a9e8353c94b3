/*
 * Holds one database block of a note as a single immutable, serializable value. It combines a
 * required id and databaseId with columns, views, formulas, styles and other settings, plus the
 * formatting and state flags it overrides from NoteBlock. Being a data class, it is changed by
 * copying it with new field values.
 */
package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("database") @Immutable data class DatabaseBlock(
    override val id: String,
    val databaseId: String,
    val isLinkedDatabase: Boolean = false,
    val title: String = "",
    val columns: List<DatabaseColumnTarget> = emptyList(),
    val notesColumnAfterKey: String? = null,
    val customProperties: List<DatabaseCustomProperty> = emptyList(),
    val columnWidths: Map<String, Int> = emptyMap(),
    val defaultTemplateId: String? = null,
    val calculations: Map<String, DatabaseCalculation> = emptyMap(),
    val formulas: Map<String, String> = emptyMap(),
    val numberFormats: Map<String, DatabaseNumberFormat> = emptyMap(),
    val colorRules: List<DatabaseColorRule> = emptyList(),
    val repeatingTemplates: Map<String, DatabaseTemplateRepeat> = emptyMap(),
    val isLocked: Boolean = false,
    val showsRowCount: Boolean = false,
    val views: List<DatabaseView> = emptyList(),
    val activeViewId: String? = null,
    val cellStyles: Map<String, DatabaseCellStyle> = emptyMap(),
    val rowStyles: Map<String, DatabaseCellStyle> = emptyMap(),
    val columnStyles: Map<String, DatabaseCellStyle> = emptyMap(),
    val settingTimes: Map<String, DatabaseSettingTime> = emptyMap(),
    override val indentationLevel: Int = 0,
    override val isBold: Boolean = false,
    override val isItalic: Boolean = false,
    override val isStrikeThrough: Boolean = false,
    override val isUnderlined: Boolean = false,
    override val isHighlighted: Boolean = false,
    override val isDeleted: Boolean = false,
    override val isPinned: Boolean = false,
    override val updatedAt: Long = 0L
) : NoteBlock()
