/*
 * Bundles a focus manager, a choose callback and a results-visibility flag into a function object,
 * so a one-argument chooser can go wherever a (MovieSearchResult) -> Unit is expected.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.fendato.domain.model.MovieSearchResult

/** Chooses a result picked in the desktop movie search box. */
internal class DesktopMovieSearchBoxChooser(
    private val focusManager: FocusManager,
    private val onChoose: (MovieSearchResult) -> Unit,
    private val showsResults: MutableState<Boolean>,
) : (MovieSearchResult) -> Unit {
    /**
     * Forwards the three captured values and then the picked result to
     * desktopMovieSearchBoxChoose, which holds the actual behaviour.
     */
    override fun invoke(result: MovieSearchResult) =
        desktopMovieSearchBoxChoose(focusManager, onChoose, showsResults, result)
}
