/*
 * Disposable-effect body that registers a dispose action, which removes the block's stored
 * coordinates from the cross-block selection state when the effect leaves composition.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

internal class ForgetBlockCoordinatesEffect(
  private val crossBlockSelection: CrossBlockSelectionState,
  private val block: NoteBlock,
) : (DisposableEffectScope) -> DisposableEffectResult {
  /**
   * Nothing runs on entry; the removal happens only on dispose.
   */
  override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
    scope.onDispose { crossBlockSelection.forgetBlockCoordinates(block.id) }
}
