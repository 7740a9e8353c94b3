package com.fendato.presentation.shared.editor.slash

import org.jetbrains.compose.resources.StringResource

/**
 * Resolved slash menu labels, looked up by [StringResource].
 */
class SlashMenuLabels(
    private val textByResource: Map<StringResource, String>,
) {
    /**
     * Throws NoSuchElementException when the map holds no text for the resource.
     */
    operator fun get(resource: StringResource): String = textByResource.getValue(resource)
}
