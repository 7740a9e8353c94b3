/*
 * Moves a dragged note or folder row next to a target row, reparenting it first when the two rows
 * have different parent folders, then passes the new key order to persistManualOrder.
 */
package com.fendato.presentation.home

suspend fun HomeViewModel.reorderItemsLogic(
    orderedKeys: List<String>,
    draggedKey: String,
    targetKey: String,
    insertBefore: Boolean
) {
    // Work with note/folder rows only
    val scopeKeys = orderedKeys.filter { HomeItemKey.isNote(it) || HomeItemKey.isFolder(it) }.toMutableList()
    // Keys of other row kinds are filtered out, so a drag from or onto one of them does nothing.
    if (!scopeKeys.contains(draggedKey) || !scopeKeys.contains(targetKey)) return

    // If moving across parents, reparent first, then continue.
    val draggedParent = findRowParent(draggedKey) ?: return
    val targetParent  = findRowParent(targetKey)  ?: return
    if (draggedParent.parentFolderId != targetParent.parentFolderId) {
        val changed = reparentRow(draggedKey, targetParent.parentFolderId)
        if (!changed) return
    }

    scopeKeys.remove(draggedKey)
    val idx = scopeKeys.indexOf(targetKey)
    if (idx == -1) return
    val insertAt = if (insertBefore) idx else idx + 1
    // Example: keys [a,b,c,d], drag a after c: removing a gives [b,c,d], idx is 1, insertAt is 2,
    // result [b,c,a,d].
    scopeKeys.add(insertAt.coerceIn(0, scopeKeys.size), draggedKey)

    persistManualOrder(scopeKeys)
}
