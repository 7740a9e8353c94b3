/*
 * Models a load as still loading, loaded with a value, or failed with a string resource message.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import org.jetbrains.compose.resources.StringResource

sealed interface LiveTmdbLoad<out T> {
    /**
     * Because T is covariant and this uses Nothing, one Loading object fits a load of any type.
     */
    data object Loading : LiveTmdbLoad<Nothing>

    data class Loaded<out T>(val value: T) : LiveTmdbLoad<T>

    data class Failed(
        val message: StringResource,
    ) : LiveTmdbLoad<Nothing>
}
