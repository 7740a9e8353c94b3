package com.fendato.presentation.home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer input handler that consumes taps with an empty `onTap` body.
 */
internal object HomeGridTapHandler : PointerInputEventHandler {
  override suspend fun PointerInputScope.invoke() {
    // The empty onTap still consumes tap events, so handlers underneath never see these taps.
    detectTapGestures(onTap = {})
  }
}
