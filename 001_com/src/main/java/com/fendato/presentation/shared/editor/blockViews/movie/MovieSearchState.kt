/*
 * Keeps search state in Compose snapshot state, so readers recompose when results, the failure
 * message or the loading flag change.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.fendato.domain.model.MovieSearchResult

@Stable
private class MovieSearchState {
    /**
     * Starts as null, which the nullable type keeps apart from an empty list.
     */
    var results: List<MovieSearchResult>? by mutableStateOf(null)
    var failureMessage: String? by mutableStateOf(null)
    var isLoading: Boolean by mutableStateOf(false)
}
