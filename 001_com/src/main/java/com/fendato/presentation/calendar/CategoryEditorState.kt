/*
 * Holds a category's id, name and colour hex; the id is nullable.
 */
package com.fendato.presentation.calendar

internal data class CategoryEditorState(
    val categoryId: String?,
    val name: String,
    val colorHex: String,
)
