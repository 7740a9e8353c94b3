package com.fendato.presentation.shared.editor.slash

/**
 * A titled section of slash menu items.
 */
data class SlashMenuSectionData(
    val title: String,
    val items: List<SlashMenuItemData>,
)
