/*
 * Keeps an app-wide StateFlow that maps each coloured property tag, keyed by property and name, to
 * its colour name. It is rebuilt from the repository's tag stream on every emission.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class PropertyTagColorStore(
    repository: NoteRepository,
    appScope: CoroutineScope
) {
    /**
     * Tags whose colorName is null are left out. If two tags share a key, toMap keeps the later
     * one. Eager sharing starts collecting when the store is built, and readers see an empty map
     * until the first emission.
     */
    val colorNamesByTag: StateFlow<Map<String, String>> = repository.allPropertyTags
        .map { tags ->
            tags.mapNotNull { tag ->
                tag.colorName?.let { propertyTagColorKey(tag.propertyKey, tag.name) to it }
            }.toMap()
        }
        .stateIn(appScope, SharingStarted.Eagerly, emptyMap())
}

/** The key of a tag's colour: its property and its name, which together name one tag. */
fun propertyTagColorKey(propertyKey: String, name: String): String = "$propertyKey\u0000$name"
