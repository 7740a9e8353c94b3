/*
 * Lets a filter picker pass only the chosen field: each call forwards to addFilter with the
 * editor, block and open view captured at construction.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistViewSettings

/**
 * Member reference for [addFilter].
 */
internal class AddFilterAction(
    private val editor: WatchlistBlockEditor,
    private val block: WatchlistBlock,
    private val openView: WatchlistViewSettings,
) : (WatchlistFilterField) -> Unit {
    /**
     * These references are fixed per instance, so a held instance keeps using its original open
     * view.
     */
    override fun invoke(filter: WatchlistFilterField) = addFilter(editor, block, openView, filter)
}
