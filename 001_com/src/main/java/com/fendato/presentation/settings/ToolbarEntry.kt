/*
 * Pairs a KeyboardToolbarItem with an integer id; as a data class, two entries are equal when both
 * fields match.
 */
package com.fendato.presentation.settings

import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem

internal data class ToolbarEntry(
    val id: Int,
    val item: KeyboardToolbarItem,
)
