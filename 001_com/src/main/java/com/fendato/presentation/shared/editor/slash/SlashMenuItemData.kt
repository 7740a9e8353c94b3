/*
 * Describes one slash menu entry, optionally with nested submenu sections.
 */
package com.fendato.presentation.shared.editor.slash

data class SlashMenuItemData(
    val label: String,
    val icon: SlashMenuIcon,
    val action: () -> Unit,
    val submenuSections: List<SlashMenuSectionData>?,
    val searchWords: List<String> = emptyList(),
) {
    /**
     * Builds an item with no submenu and no search words.
     */
    constructor(label: String, icon: SlashMenuIcon, action: () -> Unit) : this(label, icon, action, null)
}
