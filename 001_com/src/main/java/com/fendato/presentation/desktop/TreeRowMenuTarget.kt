package com.fendato.presentation.desktop

import com.fendato.presentation.home.TreeSelectionMenu

/** The notes, folders and menu a tree row's context menu acts on. */
internal data class TreeRowMenuTarget(
    val noteIds: Set<String>,
    val folderIds: Set<String>,
    val usesSelection: Boolean,
    val menu: TreeSelectionMenu,
)
