package com.fendato.presentation.shared.editor.slash

/**
 * One row of the slash menu: a section header, a spacer, a divider, or an item entry together
 * with its index in the flattened item list.
 */
internal sealed interface SlashMenuRow {
    data class SectionHeader(val title: String) : SlashMenuRow
    data object SectionSpacer : SlashMenuRow
    data object SectionDivider : SlashMenuRow
    /**
     * flatIndex counts positions in the flattened item list, not in this row list, so header,
     * spacer and divider rows take no index.
     */
    data class Entry(val item: SlashMenuItemData, val flatIndex: Int) : SlashMenuRow
}
