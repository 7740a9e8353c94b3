package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

/** Creates a child folder named [name] under the folder [row]. */
internal class CreateFolderInParentHandler(
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
) : Function1<String, Unit> {
/**
 * row must be a HomeItem.Folder; any other item throws ClassCastException here.
 */
override fun invoke(name: String) {
    homeViewModel.createFolderInParent(
        (row as HomeItem.Folder).folder.folderId,
        name,
        true,
    )
}
}
