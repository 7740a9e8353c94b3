package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec

/**
 * For a text field inside the editor's list: leaves the list where it is while any part of the
 * requested rectangle shows, and scrolls it just into view otherwise.
 */
@OptIn(ExperimentalFoundationApi::class)
val ScrollOnlyWhenHiddenBringIntoViewSpec: BringIntoViewSpec =
    ClearanceAwareBringIntoViewSpec(topInsetPx = 0f, bottomInsetPx = 0f, maxHeightShownWholePx = 0f)
