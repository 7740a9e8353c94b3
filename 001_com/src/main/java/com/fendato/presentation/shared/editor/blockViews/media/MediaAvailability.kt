package com.fendato.presentation.shared.editor.blockViews.media

/** Whether a block's media is available locally, still downloading, or failed. */
sealed class MediaAvailability {
    /**
     * These are data objects with no fields, so each state has one shared instance.
     */
    data object Available : MediaAvailability()

    data object Downloading : MediaAvailability()

    data object Failed : MediaAvailability()
}
