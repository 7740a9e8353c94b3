package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A property block: a key/value pair attached to a note.
 *
 * It carries a **label** (either a standard [PropertyType] or a user-defined [customLabel]), a
 * **value** whose kind is given by [valueType] ([text], or a [date]/[time] range), zero or more
 * [tags], linked [personNoteIds], and an [isChecked] done-state.
 *
 * Every field except [id] has a default, so blocks missing those fields still deserialize.
 */
@Serializable
@SerialName("property")
@Immutable
data class PropertyBlock(
    override val id: String,
    val propertyType: PropertyType? = null,
    val customPropertyId: String? = null,
    val customLabel: String = "",
    val customValueType: PropertyValueType = PropertyValueType.TEXT,
    val text: String = "",
    val date: LocalDate? = null,
    val endDate: LocalDate? = null,
    val time: LocalTime? = null,
    val endTime: LocalTime? = null,
    val tags: List<String> = emptyList(),
    val isChecked: Boolean = false,
    val personNoteIds: List<String> = emptyList(),
    // Inherited formatting flags
    override val indentationLevel: Int = 0,
    override val isBold: Boolean = false,
    override val isItalic: Boolean = false,
    override val isStrikeThrough: Boolean = false,
    override val isUnderlined: Boolean = false,
    override val isHighlighted: Boolean = false,
    override val isDeleted: Boolean = false,
    override val isPinned: Boolean = false,
    override val updatedAt: Long = 0L,
) : NoteBlock() {
    /** Effective label: the built-in type's label, or the user's custom label. */
    val label: String
        get() = propertyType?.label ?: customLabel

    /** Effective value type regardless of built-in vs custom. */
    val valueType: PropertyValueType get() = propertyType?.valueType ?: customValueType

    /** Key for this property's tag pool, or `""` when there's no identity yet. */
    val tagPoolKey: String get() = propertyType?.name ?: customPropertyId.orEmpty()

    /**
     * Bundles the start and end date and time fields into one PropertyDateRange, built anew on
     * every read with no stored copy. Because it has no backing field, it is not serialized and
     * not part of equals or copy, so it always matches the current four fields. It is built
     * whatever valueType says, so a non-date block still gets one.
     */
    val dateRange: PropertyDateRange get() = PropertyDateRange(date, endDate, time, endTime)
}
