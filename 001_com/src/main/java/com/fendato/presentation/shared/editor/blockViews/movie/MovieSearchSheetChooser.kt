/*
 * Bundles a coroutine scope, a chosen flag, focus and keyboard handles, a close-then-run callback,
 * the live keyboard height and the choose callback into a function object taking a picked result.
 * keyboardController is nullable, so it can be built even when no software keyboard controller is
 * available.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.fendato.domain.model.MovieSearchResult
import kotlinx.coroutines.CoroutineScope

/** Chooses a result picked in the movie search sheet once the keyboard has closed. */
internal class MovieSearchSheetChooser(
    private val coroutineScope: CoroutineScope,
    private val hasChosen: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val keyboardController: SoftwareKeyboardController?,
    private val closeAnd: (() -> Unit) -> Unit,
    private val currentKeyboardHeight: State<Int>,
    private val onChoose: (MovieSearchResult) -> Unit,
) : (MovieSearchResult) -> Unit {
    /**
     * Forwards all seven captured values and then the result to
     * movieSearchSheetChooseAfterKeyboardCloses, so the argument order must match that function's
     * parameter list. currentKeyboardHeight goes over as State rather than an Int, so its value
     * can be read later instead of being fixed now.
     */
    override fun invoke(result: MovieSearchResult) =
        movieSearchSheetChooseAfterKeyboardCloses(
            coroutineScope,
            hasChosen,
            focusManager,
            keyboardController,
            closeAnd,
            currentKeyboardHeight,
            onChoose,
            result,
        )
}
