/*
 * Binds one Library to a click callback so it can be passed as a no-argument function; each call
 * hands that library to the callback.
 */
package com.fendato.presentation.settings.about

import com.mikepenz.aboutlibraries.entity.Library

internal class LibraryClickAction(
    private val onLibraryClick: (Library) -> Unit,
    private val library: Library,
) : () -> Unit {
    override fun invoke() {
        onLibraryClick(library)
    }
}
