package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.layout.PinnableContainer

/**
 * A [DisposableEffectResult] whose only job is to release a [PinnableContainer.PinnedHandle]
 * when the surrounding DisposableEffect is torn down.
 */
class PinnedHandleDisposable(private val handle: PinnableContainer.PinnedHandle?) :
    DisposableEffectResult {
    override fun dispose() {
        // A null handle means nothing was pinned, so disposal does nothing.
        handle?.release()
    }
}
